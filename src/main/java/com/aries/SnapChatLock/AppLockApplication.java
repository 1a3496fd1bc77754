/*
 * Holds one process-wide ActivityStack in a static field, so every activity reaches the same list
 * through LOCK_SCREEN_MANAGER.
 */
package com.aries.SnapChatLock;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The application; it keeps the app's open activities in LOCK_SCREEN_MANAGER. */
public class AppLockApplication extends Application {

    public static final ActivityStack LOCK_SCREEN_MANAGER = new ActivityStack();

    public static class ActivityStack {
        /**
         * Each pushed activity stays referenced here until popped; popActivity removes only the
         * first matching entry, so an activity pushed twice needs two pops.
         */
        private final List<Activity> mActivities = new ArrayList<>();

        public void pushActivity(Activity activity) {
            mActivities.add(activity);
        }

        /** Removing an activity that was never pushed leaves the list as it is. */
        public void popActivity(Activity activity) {
            mActivities.remove(activity);
        }
    }
}
