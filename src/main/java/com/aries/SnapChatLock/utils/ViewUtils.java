/*
 * Sets up the toolbar and drawer toggle for an activity that provides getToolbar.
 */
package com.aries.SnapChatLock.utils;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.BaseActivity;

public class ViewUtils {

    /** Makes the toolbar the action bar and ties a hamburger toggle to the drawer. */
    public static ActionBarDrawerToggle configDrawerLayout(BaseActivity activity, DrawerLayout drawerLayout) {
        activity.setSupportActionBar(activity.getToolbar());
        // app_name serves as both the open and close descriptions; the icon matches the drawer
        // only after syncState, which is left to the caller.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout,
                activity.getToolbar(), R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        return toggle;
    }
}
