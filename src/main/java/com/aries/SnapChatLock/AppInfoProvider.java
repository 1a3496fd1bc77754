/*
 * Lists the launchable installed apps split by lock state for the app list. It queries launcher
 * activities, drops this app, apps matching the flag mask and repeated packages, and reads each
 * package's lock state from LockedAppsDao. It then sorts both lists the same way. The returned map
 * always holds both keys, so callers can read get(0) and get(1) without a null check.
 */
package com.aries.SnapChatLock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.domain.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads the installed apps that have a launcher activity. */
public class AppInfoProvider {
    private static final String SNAPCHAT = "com.snapchat.android";

    private final Context mContext;
    private final LockedAppsDao mDao;

    public AppInfoProvider(Context context) {
        mContext = context;
        mDao = new LockedAppsDao(context);
    }

    /**
     * Leaves out this app and the apps whose flags hold {@code flag}. Key 0 holds the locked apps,
     * key 1 the others, each sorted by label with Snapchat first.
     */
    public Map<Integer, List<AppInfo>> getAppInfosByFlag(int flag) {
        PackageManager pm = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> locked = new ArrayList<>();
        List<AppInfo> unlocked = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // An app with several launcher activities resolves once per activity; the seen set keeps
        // only the first, so each package appears once.
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
            // A mask of 0 drops nothing but this app, since (flags & 0) is always 0; passing
            // FLAG_SYSTEM, for example, leaves out system apps.
            if (app.packageName.equals(mContext.getPackageName()) || (app.flags & flag) != 0
                    || !seen.add(app.packageName)) {
                continue;
            }
            AppInfo info = new AppInfo(app.packageName, app.loadLabel(pm).toString(), app.loadIcon(pm));
            // Each find opens and closes the database, so one query is made per listed app.
            info.setAppLockState(mDao.find(app.packageName));
            (info.getAppLockState() ? locked : unlocked).add(info);
        }
        // The SNAPCHAT package sorts ahead of everything; the rest compare by label ignoring case,
        // so "beta" follows "Alpha" although plain compareTo would put lowercase after uppercase.
        Comparator<AppInfo> order = new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                boolean snapA = SNAPCHAT.equals(a.getPackName());
                if (snapA != SNAPCHAT.equals(b.getPackName())) {
                    return snapA ? -1 : 1;
                }
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        };
        Collections.sort(locked, order);
        Collections.sort(unlocked, order);
        Map<Integer, List<AppInfo>> map = new HashMap<>();
        map.put(0, locked);
        map.put(1, unlocked);
        return map;
    }
}
