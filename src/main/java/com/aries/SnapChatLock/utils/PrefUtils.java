/*
 * Gives each setting a getter and setter over fixed keys in the default SharedPreferences, so the
 * key strings and defaults here are what other code, such as the guard service, sees. Every write
 * goes through apply, and a getter returns its default when its key was never written.
 */
package com.aries.SnapChatLock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in the default SharedPreferences. */
public class PrefUtils {

    /**
     * Looked up on every call rather than held, so any Context works.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after sees the new value.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getOpenTimes(Context context) {
        return prefs(context).getInt("OpenTimes", 0);
    }

    public static void setOpenTimes(Context context, int times) {
        // Stored as given; no counting happens here, so callers read, add and write back.
        put(context, "OpenTimes", times);
    }

    /** The key MainActivity and MainActivityFrg read to start the guard service. */
    public static boolean isAppLockEnable(Context context) {
        // Defaults to true, so the guard checks apps until the user turns it off.
        return prefs(context).getBoolean("IsServiceTurnOn", true);
    }

    public static void setAppLockEnable(Context context, boolean enable) {
        put(context, "IsServiceTurnOn", enable);
    }

    /** 1 = PIN, 2 = pattern. */
    public static int getUnLockMode(Context context) {
        // Defaults to 1, so a fresh install unlocks with a PIN.
        return prefs(context).getInt("UnLockMode", 1);
    }

    public static void setUnLockMode(Context context, int mode) {
        put(context, "UnLockMode", mode);
    }

    public static void setCustom(Context context, boolean custom) {
        // The key is spelled Custorm; any reader must use that exact string.
        put(context, "Custorm", custom);
    }

    public static boolean isPreventUninstalled(Context context) {
        return prefs(context).getBoolean("PreventUninstalled", false);
    }

    public static void setPreventUninstalled(Context context, boolean prevent) {
        put(context, "PreventUninstalled", prevent);
    }

    public static boolean isDelayLockEnable(Context context) {
        return prefs(context).getBoolean("DelayLock", false);
    }

    public static void setDelayLockEnable(Context context, boolean enable) {
        put(context, "DelayLock", enable);
    }

    /** Index into the settings' delay choices: 5 s, 30 s, 1 min, 5 min, until screen off. */
    public static int getDelayLockTime(Context context) {
        // Default 0 is the first choice, 5 s; the guard has no time for index 4.
        return prefs(context).getInt("DelayLockTime", 0);
    }

    public static void setDelayLockTime(Context context, int index) {
        put(context, "DelayLockTime", index);
    }

    public static boolean isHintIcon(Context context) {
        return prefs(context).getBoolean("HintIcon", false);
    }

    public static void setHintIcon(Context context, boolean hide) {
        put(context, "HintIcon", hide);
    }

    public static boolean isRandomPanel(Context context) {
        // The key is RandomPlane, not RandomPanel.
        return prefs(context).getBoolean("RandomPlane", false);
    }

    public static void setRandomPanel(Context context, boolean random) {
        put(context, "RandomPlane", random);
    }

    public static boolean isPatternVisible(Context context) {
        // Defaults to true, so the pattern shows as it is drawn unless turned off.
        return prefs(context).getBoolean("PatternVisible", true);
    }

    public static void setPatternVisible(Context context, boolean visible) {
        put(context, "PatternVisible", visible);
    }

    public static boolean isVibrationFeedback(Context context) {
        return prefs(context).getBoolean("VibrationFeedback", false);
    }

    public static void setVibrationFeedback(Context context, boolean vibrate) {
        put(context, "VibrationFeedback", vibrate);
    }

    public static boolean isNotifyTop(Context context) {
        // Read by the guard when it starts: true shows its ongoing notification.
        return prefs(context).getBoolean("NotifyTop", false);
    }

    public static void setNotifyTop(Context context, boolean top) {
        put(context, "NotifyTop", top);
    }

    /** True once the cheat page's title card was dismissed. */
    public static boolean isFirstCheat(Context context) {
        return prefs(context).getBoolean("FirstCheat", false);
    }

    public static void setFirstCheat(Context context, boolean dismissed) {
        put(context, "FirstCheat", dismissed);
    }

    public static String getPin(Context context) {
        // Null until a PIN is saved; the guard treats null as no secret and locks nothing.
        return prefs(context).getString("Pin", null);
    }

    public static void setPin(Context context, String pin) {
        put(context, "Pin", pin);
    }

    /** The pattern as the tapped cells' indices (0-8) in order, e.g. "0125". */
    public static String getPattern(Context context) {
        // Null until a pattern is saved, with the same meaning to the guard as a null PIN.
        return prefs(context).getString("Pattern", null);
    }

    public static void setPattern(Context context, String pattern) {
        put(context, "Pattern", pattern);
    }

    /** 0 none saved, 1 e-mail address, 2 security question. */
    public static int getResetType(Context context) {
        return prefs(context).getInt("ResetType", 0);
    }

    /** The question is null for the e-mail way; the answer is then the address. */
    public static void setResetWay(Context context, int type, String question, String answer) {
        // One editor and one apply write all three values, so they change together.
        prefs(context).edit().putInt("ResetType", type).putString("ResetQuestion", question)
                .putString("ResetAnswer", answer).apply();
    }

    public static String getResetQuestion(Context context) {
        return prefs(context).getString("ResetQuestion", null);
    }

    public static String getResetAnswer(Context context) {
        return prefs(context).getString("ResetAnswer", null);
    }
}
