/*
 * Runs a check about once a second on the main thread. The check reads the newest foreground app
 * from usage stats and, when that app is in the locked-apps store and a secret exists, starts the
 * unlock screen or a disguise screen for it. The unlock screen reports success through a service
 * start, which records one unlocked app. That grant ends when the screen turns off, when another
 * app stays in front past the chosen delay, or at once when delay lock is off. Bound clients can
 * pause the checks and show or hide an ongoing notification.
 */
package com.aries.SnapChatLock.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.FingerActivity;
import com.aries.SnapChatLock.activities.FocescloseActivity;
import com.aries.SnapChatLock.activities.PatternActivity;
import com.aries.SnapChatLock.activities.SetNumberPIN;
import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.utils.PrefUtils;

/**
 * The guard: about once a second it looks at the app in front and, when that app is locked, opens
 * the unlock screen (or the chosen disguise) over it.
 */
public class LockGuardService extends Service {
    /** The locked app's package, on the unlock and disguise screens' intents. */
    public static final String EXTRA_PACKAGE = "PACKAGE_NAME";
    /** The package that the unlock screen has just unlocked, sent back to the guard. */
    private static final String EXTRA_UNLOCKED = "UNLOCKED_PACKAGE";
    private static final String CHANNEL_ID = "guard";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Milliseconds, the same unit as DELAYS and as the elapsedRealtime differences compared
     * against them.
     */
    private static final long CHECK_INTERVAL = 1000;
    /** Delay lock times by stored index; index 4 (until the screen turns off) has none. */
    private static final long[] DELAYS = {5000, 30000, 60000, 300000};

    /**
     * Main-looper handler: the checks, the screen-off receiver and onStartCommand all run on the
     * main thread, so mUnlockedPackage, mLeftAt and mLockedFor are only touched there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the binder methods that set it may run on a binder thread rather than the
     * main thread that reads it; false makes check return early while the loop keeps running.
     */
    private volatile boolean mGuarding = true;
    private LockedAppsDao mDao;
    /** The app the user has unlocked, or null. */
    private String mUnlockedPackage;
    /** When the unlocked app left the front; 0 while it is in front. */
    private long mLeftAt;
    /** The app the unlock screen was last opened for, so it opens once each time the app comes in front. */
    private String mLockedFor;

    /**
     * Reschedules itself after each check, so the loop lasts until onDestroy removes it.
     */
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    /**
     * Ends any unlock grant, including under the delay choice that DELAYS has no entry for, which
     * nothing in check clears.
     */
    private final BroadcastReceiver mScreenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUnlockedPackage = null;
        }
    };

    private final NotifyAidlService.Stub mBinder = new NotifyAidlService.Stub() {
        @Override
        public void notifyNotificationChange(boolean b) {
            showNotification(b);
        }

        @Override
        public void notifyServiceStateChange(boolean b) {
            mGuarding = b;
        }
    };

    /**
     * The secret screen of the current unlock mode: it unlocks {@code packageName}, or with null
     * sets a new secret.
     */
    public static Intent secretScreen(Context context, String packageName) {
        Class<?> screen = PrefUtils.getUnLockMode(context) == 2 ? PatternActivity.class : SetNumberPIN.class;
        return new Intent(context, screen).putExtra(EXTRA_PACKAGE, packageName);
    }

    /** Called by the unlock screen once the right secret was entered. */
    public static void unlocked(Context context, String packageName) {
        // startService creates the guard if it is not running and hands the intent to
        // onStartCommand, which records the grant.
        context.startService(new Intent(context, LockGuardService.class).putExtra(EXTRA_UNLOCKED, packageName));
    }

    /** The label of an installed app, or its package name. */
    public static String appLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** Leaves a locked app's screen for the phone's home screen. */
    public static void goHome(Context context) {
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDao = new LockedAppsDao(this);
        registerReceiver(mScreenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        if (PrefUtils.isNotifyTop(this)) {
            showNotification(true);
        }
        // Posted rather than called, so the first check runs on a later main-loop pass, after
        // onCreate returns.
        mHandler.post(mCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and other starts carry
        // no extra; only the unlock report changes state, and mLeftAt is zeroed so the away timer
        // starts fresh.
        if (intent != null && intent.hasExtra(EXTRA_UNLOCKED)) {
            mUnlockedPackage = intent.getStringExtra(EXTRA_UNLOCKED);
            mLeftAt = 0;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        unregisterReceiver(mScreenOff);
        showNotification(false);
        super.onDestroy();
    }

    private void check() {
        if (!mGuarding || !PrefUtils.isAppLockEnable(this)) {
            return;
        }
        String top = foregroundPackage();
        // No known front app, or one of this app's own screens such as the unlock screen in front,
        // leaves every field as it is, so showing the lock screen neither starts the away timer
        // nor clears mLockedFor.
        if (top == null || top.equals(getPackageName())) {
            return;
        }
        // Example with delay lock on and index 1 (30000 ms): the unlocked app leaves the front at
        // elapsedRealtime 100000, so mLeftAt becomes 100000; a check at 130000 finds 30000 elapsed
        // and ends the grant, while coming back at 120000 takes the else branch and zeroes
        // mLeftAt. Index 4 fails the length test, and delay lock off ends the grant on the first
        // check.
        if (mUnlockedPackage != null && !top.equals(mUnlockedPackage)) {
            long now = SystemClock.elapsedRealtime();
            if (mLeftAt == 0) {
                mLeftAt = now;
            }
            int delay = PrefUtils.getDelayLockTime(this);
            if (!PrefUtils.isDelayLockEnable(this) || (delay < DELAYS.length && now - mLeftAt >= DELAYS[delay])) {
                mUnlockedPackage = null;
            }
        } else {
            mLeftAt = 0;
        }
        // Once another app is in front, the guard forgets which app it last opened a screen for,
        // so coming back to a locked app opens the screen again.
        if (!top.equals(mLockedFor)) {
            mLockedFor = null;
        }
        // Nothing opens for the unlocked app, for the app a screen was already opened for, before
        // a secret exists, or for an app not in the store.
        if (top.equals(mUnlockedPackage) || top.equals(mLockedFor) || !hasSecret() || !mDao.find(top)) {
            return;
        }
        mLockedFor = top;
        // Read from its own preference file with MODE_MULTI_PROCESS; 0 opens the secret screen, 1
        // FocescloseActivity and any other value FingerActivity, each carrying the package.
        int cheat = getSharedPreferences("IsOpenCheatWhitch", Context.MODE_MULTI_PROCESS).getInt("IsOpenCheatWhitch", 0);
        Intent intent = cheat == 0 ? secretScreen(this, top)
                : new Intent(this, cheat == 1 ? FocescloseActivity.class : FingerActivity.class).putExtra(EXTRA_PACKAGE, top);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean hasSecret() {
        // Checks only the secret of the current mode, so switching modes before setting that
        // mode's secret locks nothing.
        return (PrefUtils.getUnLockMode(this) == 2 ? PrefUtils.getPattern(this) : PrefUtils.getPin(this)) != null;
    }

    /** The package of the latest activity that came in front within the last hour. */
    private String foregroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Scans the last hour of events; the last MOVE_TO_FOREGROUND in the stream wins, and null
        // comes back when the hour holds none, which makes check do nothing.
        UsageEvents events = usm.queryEvents(now - 3600000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    private void showNotification(boolean show) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (!show) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // From API 26 a notification needs a channel; creating one with an existing id does not
        // add a second.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe it away; the fixed id means repeated calls replace one
        // notification and cancel removes it.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.drawer_notify_open))
                .setOngoing(true)
                .build());
    }
}
