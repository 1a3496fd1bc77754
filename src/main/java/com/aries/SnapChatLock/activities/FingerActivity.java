/*
 * Reuses the whole FocescloseActivity flow and changes only the shown views and the extra keys.
 */
package com.aries.SnapChatLock.activities;

import android.view.View;
import android.widget.TextView;

import com.aries.SnapChatLock.R;

/**
 * The fake fingerprint disguise: a fingerprint placeholder asking to touch the sensor; a long
 * press on it opens the unlock screen. Otherwise as FocescloseActivity.
 */
public class FingerActivity extends FocescloseActivity {

    /**
     * Keys that differ from the parent's keep this mode's switch state apart from the force-close
     * one on the cheat page.
     */
    @Override
    protected String stateKey() {
        return "STATES";
    }

    @Override
    protected String resultKey() {
        return "FINGERPRINT_CODE";
    }

    @Override
    protected View showDisguise(TextView message, View image, View ok) {
        message.setText(R.string.touch_sensor);
        ok.setVisibility(View.GONE);
        // The image, not the message, becomes the long-press target here.
        return image;
    }
}
