/*
 * Carries an app's package, label and icon, fixed at construction, plus a lock flag.
 */
package com.aries.SnapChatLock.domain;

import android.graphics.drawable.Drawable;

/** One installed app as the app list shows it. */
public class AppInfo {
    private final String packName;
    private final String appName;
    private final Drawable icon;
    /**
     * The only mutable field: AppInfoProvider sets it from the database, and the app list switch
     * changes it as the user toggles.
     */
    private boolean appLockState;

    public AppInfo(String packName, String appName, Drawable icon) {
        this.packName = packName;
        this.appName = appName;
        this.icon = icon;
    }

    public String getPackName() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean getAppLockState() {
        return appLockState;
    }

    public void setAppLockState(boolean appLockState) {
        this.appLockState = appLockState;
    }
}
