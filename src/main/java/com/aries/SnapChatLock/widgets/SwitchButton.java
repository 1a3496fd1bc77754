/*
 * Exposes SwitchCompat's checked state under its own names; setSwitchState goes through
 * setChecked, so a checked-change listener fires on a change just as for a tap.
 */
package com.aries.SnapChatLock.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** The app row's lock switch; a tap flips it. */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSwitchState() {
        return isChecked();
    }

    public void setSwitchState(boolean on) {
        setChecked(on);
    }
}
