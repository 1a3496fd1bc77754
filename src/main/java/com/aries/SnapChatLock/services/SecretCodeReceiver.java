/*
 * Marks the dial code as working by writing CheckDialOpen into its own preference file, then opens
 * MainActivity.
 */
package com.aries.SnapChatLock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aries.SnapChatLock.activities.MainActivity;

/**
 * Receives the dial code *#*#12345#*#*: records that it works, so the launcher icon may be hidden,
 * and opens the app.
 */
public class SecretCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("IMLocker_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("CheckDialOpen", true).apply();
        // NEW_TASK is needed because a receiver's context is not an activity.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
