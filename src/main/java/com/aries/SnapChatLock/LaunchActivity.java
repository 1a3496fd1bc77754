/*
 * Forwards the launcher tap to MainActivity.
 */
package com.aries.SnapChatLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aries.SnapChatLock.activities.MainActivity;

/**
 * The launcher entry: opens MainActivity and finishes. Hiding the icon disables this component.
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right away keeps this screen, which never sets a content view, out of the back
        // stack, so Back from MainActivity does not return to it.
        finish();
    }
}
