/*
 * Builds the settings list from the stored preferences, adding dependent rows only when their
 * parent setting is on, so the row count and positions vary. For example, lock on, PIN mode and
 * delay off give eight rows: enable, notify, hide icon, reset mode, lock mode, random panel,
 * delay, prevent uninstall. Lock off, pattern mode and delay on give nine.
 */
package com.aries.SnapChatLock.domain;

import android.content.Context;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/** Builds the settings rows in the order RvSettingAdapter's fixed indices assume. */
public class ItemGenerator {

    /** The delay choices, in the order of the stored index. */
    private static final int[] DELAY_TIMES = {R.string.lock_time_five_seconds, R.string.lock_time_thirty_seconds,
            R.string.lock_time_one_minute, R.string.lock_time_five_minute, R.string.lock_time_until};

    /**
     * The string id serves as both the row id and the title source; a null subtitle means none.
     */
    private static SettingItem item(Context context, int id, String subTitle, boolean switchVisible, boolean check) {
        return new SettingItem(id, context.getString(id), subTitle, switchVisible, check);
    }

    public static List<SettingItem> createSettingItem(Context context) {
        List<SettingItem> items = new ArrayList<>();
        boolean lockEnable = PrefUtils.isAppLockEnable(context);
        items.add(item(context, R.string.enable_app_lock, null, true, lockEnable));
        if (lockEnable) {
            items.add(getNotifyItem(context));
        }
        items.add(item(context, R.string.pref_title_hide_icon, null, true, PrefUtils.isHintIcon(context)));
        items.add(item(context, R.string.password_rest_mode, getResetSubTitle(context), false, false));
        // Only mode 1 counts as PIN; any other value gets the pattern rows.
        boolean pin = PrefUtils.getUnLockMode(context) == 1;
        items.add(item(context, R.string.lock_mode,
                context.getString(pin ? R.string.secured_with_pin : R.string.secured_with_pattern_lock), false, false));
        if (pin) {
            items.add(getRandomPanelItem(context));
        } else {
            items.add(getPatternVisibleItem(context));
            items.add(getVibrationFeedbackItem(context));
        }
        boolean delay = PrefUtils.isDelayLockEnable(context);
        items.add(item(context, R.string.delay_lock, null, true, delay));
        if (delay) {
            items.add(getDelayTimeItem(context));
        }
        items.add(item(context, R.string.prevent_uninstalled, null, true, PrefUtils.isPreventUninstalled(context)));
        return items;
    }

    /** The saved reset e-mail address or security question, or null when none was saved. */
    public static String getResetSubTitle(Context context) {
        // Type 1 stores the e-mail address as the reset answer, so the answer becomes the
        // subtitle; any other type shows the question.
        return PrefUtils.getResetType(context) == 1 ? PrefUtils.getResetAnswer(context)
                : PrefUtils.getResetQuestion(context);
    }

    /**
     * Each get...Item method builds the same row that createSettingItem adds for that setting.
     */
    public static SettingItem getNotifyItem(Context context) {
        return item(context, R.string.notify_top, null, true, PrefUtils.isNotifyTop(context));
    }

    public static SettingItem getRandomPanelItem(Context context) {
        return item(context, R.string.pref_title_random_panel, null, true, PrefUtils.isRandomPanel(context));
    }

    public static SettingItem getPatternVisibleItem(Context context) {
        return item(context, R.string.make_pattern_visible, null, true, PrefUtils.isPatternVisible(context));
    }

    public static SettingItem getVibrationFeedbackItem(Context context) {
        return item(context, R.string.vibration_feedback, null, true, PrefUtils.isVibrationFeedback(context));
    }

    public static SettingItem getDelayTimeItem(Context context) {
        return item(context, R.string.delay_time_lock,
                context.getString(DELAY_TIMES[PrefUtils.getDelayLockTime(context)]), false, false);
    }
}
