/*
 * Shows a fake error screen in two modes, chosen by whether the intent carries a package.
 * Subclasses change only the keys and showDisguise. onCreate calls showDisguise first, then wires
 * the OK button and, in disguise mode, the long press on the view it returned.
 */
package com.aries.SnapChatLock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.services.LockGuardService;

/**
 * The fake force-close disguise. From the cheat page it previews the disguise with a switch that
 * turns this mode on or off, returned on leaving. Started by the guard with a locked app's package
 * it is the disguise itself: OK goes home, a long press on the message opens the unlock screen.
 */
public class FocescloseActivity extends AppCompatActivity {
    /** The locked app behind the disguise; null on the cheat page's preview. */
    protected String mPackage;
    private SwitchCompat mSwitch;

    protected String stateKey() {
        return "STATE";
    }

    protected String resultKey() {
        return "FOCUSCLOSE_CODE";
    }

    /** Fills in this disguise and returns the view whose long press opens the unlock screen. */
    protected View showDisguise(TextView message, View image, View ok) {
        // In the preview there is no package, so this app's own name fills the message.
        message.setText(getString(R.string.force_close_message,
                mPackage == null ? getString(R.string.app_name) : LockGuardService.appLabel(this, mPackage)));
        image.setVisibility(View.GONE);
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise);
        mPackage = getIntent().getStringExtra(LockGuardService.EXTRA_PACKAGE);
        mSwitch = findViewById(R.id.disguise_switch);
        View ok = findViewById(R.id.disguise_ok);
        // showDisguise runs before any listener is set, and the view it returns is the only
        // long-press target.
        View disguise = showDisguise(findViewById(R.id.disguise_message),
                findViewById(R.id.disguise_image), ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK shares the Back path, so it also returns the switch state or goes home.
                onBackPressed();
            }
        });
        if (mPackage == null) {
            mSwitch.setChecked(getIntent().getBooleanExtra(stateKey(), false));
            // Returning here leaves the preview with no long-press route to the unlock screen.
            return;
        }
        mSwitch.setVisibility(View.GONE);
        disguise.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(LockGuardService.secretScreen(FocescloseActivity.this, mPackage));
                // Finishing removes the disguise so it is not left beneath the unlock screen.
                finish();
                return true;
            }
        });
    }

    /** Leaving returns the switch to the cheat page; the disguise itself goes home. */
    @Override
    public void onBackPressed() {
        if (mPackage != null) {
            LockGuardService.goHome(this);
        } else {
            // The result has to be set before super.onBackPressed finishes the activity, or the
            // cheat page gets no result.
            setResult(RESULT_OK, new Intent().putExtra(resultKey(), mSwitch.isChecked()));
        }
        super.onBackPressed();
    }
}
