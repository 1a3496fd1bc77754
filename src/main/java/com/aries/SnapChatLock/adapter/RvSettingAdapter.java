/*
 * Drives the settings screen. The constructor builds the rows from ItemGenerator and the labels
 * for three popup menus, and each row click lands in SettingViewHolder.onItemClick, which flips
 * the row's switchCheck and dispatches on the row's string id. Switch rows write their value
 * through PrefUtils; other rows open popups, dialogs, or activities started for result with the
 * REQUEST_CODE constants. Several rows insert or remove neighbouring rows, so the fixed indexes
 * used below depend on the current list: with app lock on, an extra row sits at index 1 and every
 * later row moves down by one. The context passed in is cast to BaseActivity or MainActivity and
 * must be one.
 */
package com.aries.SnapChatLock.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.SnapChatLock.AppLockApplication;
import com.aries.SnapChatLock.LaunchActivity;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.BaseActivity;
import com.aries.SnapChatLock.activities.MainActivity;
import com.aries.SnapChatLock.activities.PatternActivity;
import com.aries.SnapChatLock.activities.SetNumberPIN;
import com.aries.SnapChatLock.domain.ItemGenerator;
import com.aries.SnapChatLock.domain.SettingItem;
import com.aries.SnapChatLock.fragments.SecurityFragment;
import com.aries.SnapChatLock.services.AdminReceiver;
import com.aries.SnapChatLock.utils.PopupGenerator;
import com.aries.SnapChatLock.utils.PrefUtils;

public class RvSettingAdapter extends AbstractAdapter<SettingItem> {

    /**
     * Labels for the lock-mode, delay-time and password-reset popups; a popup's clicked position
     * is the index into its array.
     */
    private String[] mLockMode,mDelayLock,mPasswordRest;
    public static final int REQUEST_CODE_PIN = 100;
    public static final int REQUEST_CODE_PATTERN = 200;
    public static final int REQUEST_CODE_PREVENT_UNINSTALL = 300;
    /**
     * Read once from the IMLocker_preferences file in the constructor. It decides whether the
     * hide-icon row goes straight to the launcher toggle or first shows the dial warning.
     */
    private boolean mIsCheckDialOpen;
    public RvSettingAdapter(Context context) {
        // The list comes from ItemGenerator rather than from the caller, so the starting row
        // order, and with it the fixed indexes used below, is set there.
        data = ItemGenerator.createSettingItem(context);

        mLockMode = new String[]{
                context.getString(R.string.pattern),
                context.getString(R.string.pin_code)
        };

        // Order matters because showDelayToLock saves the clicked index: 0 is five seconds and 4
        // is the until entry. The five-minute label is formatted with the until text as its
        // argument.
        mDelayLock = new String[]{
                context.getString(R.string.lock_time_five_seconds),
                context.getString(R.string.lock_time_thirty_seconds),
                context.getString(R.string.lock_time_one_minute),
                context.getString(R.string.lock_time_five_minute, context.getString(R.string.lock_time_until)),
                context.getString(R.string.lock_time_until)
        };

        mPasswordRest = new String[]{
          context.getResources().getString(R.string.emial_reset),
          context.getResources().getString(R.string.paseswords_reset)
        };
        SharedPreferences mSharedPreferences = context.getSharedPreferences("IMLocker_preferences", Context.MODE_PRIVATE);
        mIsCheckDialOpen = mSharedPreferences.getBoolean("CheckDialOpen",false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.setting_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SettingViewHolder.
        SettingItem item = data.get(position);
        SettingViewHolder settingHolder = (SettingViewHolder) viewHolder;
        settingHolder.title.setText(item.title);

        // Rows without a subtitle drop it from layout entirely.
        if (TextUtils.isEmpty(item.subTitle)) {
            settingHolder.subTitle.setVisibility(View.GONE);
        } else {
            settingHolder.subTitle.setText(item.subTitle);
            settingHolder.subTitle.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the switch's space in the row for items without a
        // switch.
        if (item.switchVisible) {
            settingHolder.switchButton.setChecked(item.switchCheck);
            settingHolder.switchButton.setVisibility(View.VISIBLE);
        } else {
            settingHolder.switchButton.setVisibility(View.INVISIBLE);
        }
    }

    /** 显示模式选择对话框 */
    private void showPatternLockMode(final Context context, View anchor) {
        // Width is in pixels. Row 0 starts pattern setup and row 1 PIN setup, each for result, so
        // the host activity's onActivityResult sees REQUEST_CODE_PATTERN or REQUEST_CODE_PIN.
        final ListPopupWindow popupWindow = PopupGenerator.generate(context)
                .init(anchor, mLockMode)
                .setAnimationStyle(R.style.PopupWindowFadeAnimStyle)
                .get();
        popupWindow.setWidth(400);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ((BaseActivity)context).startActivityForResult(new Intent(context, PatternActivity.class), REQUEST_CODE_PATTERN);
                        // Static flag on MainActivity, raised after every activity this adapter
                        // starts for result, including the device-admin request in open.
                        MainActivity.mIsStartActivity = true;
                        break;
                    case 1:
                        ((BaseActivity)context).startActivityForResult(new Intent(context, SetNumberPIN.class), REQUEST_CODE_PIN);
                        MainActivity.mIsStartActivity = true;
                        break;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /** 显示延时锁定时间选择对话框 */
    private void showDelayToLock(final Context context, final View anchor, final SettingItem item) {
        final ListPopupWindow popupWindow = PopupGenerator.generate(context)
                .init(anchor, mDelayLock)
                .setAnimationStyle(R.style.PopupWindowFadeAnimStyle)
                .get();
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the index, not the label. The row's subtitle and the anchor's text are
                // updated in place, so the choice shows without rebinding; the anchor must be a
                // TextView.
                PrefUtils.setDelayLockTime(context, position);
                item.subTitle = mDelayLock[position];
                ((TextView)anchor).setText(mDelayLock[position]);
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /** 选择重置密码 */
    private void showPasswordRest(final Context context, View anchor) {
        final ListPopupWindow popupWindow = PopupGenerator.generate(context)
                .init(anchor, mPasswordRest)
                .setAnimationStyle(R.style.PopupWindowFadeAnimStyle)
                .get();
        popupWindow.setWidth(600);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 and row 1 of mPasswordRest open a SecurityFragment built with first
                // argument 1 or 2. Any other position shows nothing but still closes the popup.
                DialogFragment dlg = null;
                switch (position) {
                    case 0:
                        dlg = SecurityFragment.newInstance(1, false, 200);
                        break;
                    case 1:
                        dlg = SecurityFragment.newInstance(2, false, 200);
                        break;
                }
                if (dlg != null) {
                    dlg.show(((BaseActivity) context).getSupportFragmentManager(), null);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }


    /** 切换密码或Mi 提示信息 */
    public void notifyResetSubTitle(Context context, String subTitle) {

        // The target row sits at index 3 when app lock is on and at 2 when it is off, because
        // enabling app lock inserts the notify row at index 1.
        if (PrefUtils.isAppLockEnable(context)) {
            getItemData(3).subTitle = subTitle;
            notifyItemChanged(3);
        } else {
            getItemData(2).subTitle = subTitle;
            notifyItemChanged(2);
        }
    }

    /** 选择模式为手势时插入PatternLock相关的两个Item */
    public void addPatternLockItem(Context context) {
        // 当前的解锁模式不等于手势解锁时才插
        if (PrefUtils.getUnLockMode(context) != 2) {
            // Trace with app lock on: lock mode is at 4 and the next row at 5. Inserting
            // vibration, then pattern-visible, at 5 leaves pattern-visible at 5 and vibration at
            // 6, and pushes the old row 5 to 7, which is then removed. removePatternLockItem puts
            // its random-panel row in that slot. With app lock off, every index is one lower.
            if (PrefUtils.isAppLockEnable(context)) {
                notifyInserted(5, ItemGenerator.getVibrationFeedbackItem(context));
                notifyInserted(5, ItemGenerator.getPatternVisibleItem(context));
                getItemData(4).subTitle = context.getString(R.string.secured_with_pattern_lock);
                notifyItemChanged(4);
                data.remove(7);
                notifyItemRemoved(7);
            } else {
                notifyInserted(4, ItemGenerator.getVibrationFeedbackItem(context));
                notifyInserted(4, ItemGenerator.getPatternVisibleItem(context));
                getItemData(3).subTitle = context.getString(R.string.secured_with_pattern_lock);
                notifyItemChanged(3);
                data.remove(6);
                notifyItemRemoved(6);
            }
            // Saved only after the list has changed. The guard above reads this value, so a repeat
            // call while mode 2 is already stored leaves the list alone.
            PrefUtils.setUnLockMode(context, 2);
        }

    }

    /** 选择模式为密码时移除PatternLock相关的两个Item */
    public void removePatternLockItem(Context context) {
        // 当前的解锁模式不等于密码解锁时才移
        if (PrefUtils.getUnLockMode(context) != 1) {
            if (PrefUtils.isAppLockEnable(context)) {
                // Removing at 5 twice is intended: after the first removal the vibration row
                // slides down into 5. The random-panel row then takes the slot after lock mode,
                // which undoes addPatternLockItem.
                data.remove(5);
                notifyItemRemoved(5);
                data.remove(5);
                notifyItemRemoved(5);
                getItemData(4).subTitle = context.getString(R.string.secured_with_pin);
                notifyItemChanged(4);
                notifyInserted(5, ItemGenerator.getRandomPanelItem(context));
            } else {
                data.remove(4);
                notifyItemRemoved(4);
                data.remove(4);
                notifyItemRemoved(4);
                getItemData(3).subTitle = context.getString(R.string.secured_with_pin);
                notifyItemChanged(3);
                notifyInserted(4, ItemGenerator.getRandomPanelItem(context));
            }
            // Storing mode 1 makes a repeat PIN selection skip this block instead of removing two
            // more rows.
            PrefUtils.setUnLockMode(context, 1);
        }
    }

    /** 打开防卸载对话框 */
    public void open(Context context) {
        // Asks the system to let the user activate AdminReceiver as a device admin; the outcome
        // comes back to the activity under REQUEST_CODE_PREVENT_UNINSTALL. Nothing here stores the
        // prevent-uninstall preference.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN); //引导用户激活管理员组件
        ComponentName mDeviceAdminSample = new ComponentName(context, AdminReceiver.class);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample); //去激活那个组件
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, ""); //描述
        ((BaseActivity)context).startActivityForResult(intent,REQUEST_CODE_PREVENT_UNINSTALL); //启动
        MainActivity.mIsStartActivity = true;
    }


    /** 取消防卸载，移除设备管理员 */
    public void uninstall(Context context) {
        // The preference is cleared first; then DevicePolicyManager drops AdminReceiver as an
        // active admin.
        PrefUtils.setPreventUninstalled(context, false);
        ComponentName mDeviceAdminSample = new ComponentName(context, AdminReceiver.class);
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        policyManager.removeActiveAdmin(mDeviceAdminSample);
    }

    /**
     * When the flag from the constructor is false, the hint-icon preference is set to false and a
     * warning dialog is shown. Its only button opens the dialer with the fixed code filled in,
     * resets the row's switch and rebinds that position. When the flag is true, the preference
     * simply follows b.
     */
    public void checkDialOpen(final Context context, boolean b,final SettingItem item,final int position){
            if (!mIsCheckDialOpen){
                PrefUtils.setHintIcon(context,false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.hide_icon_warning);
                // Only the diag_title TextView from the inflated layout is used, as the dialog's
                // custom title.
                View v = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
                TextView textView = v.findViewById(R.id.diag_title);
                builder.setCustomTitle(textView);
                builder.setPositiveButton(R.string.go_and_check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.fromParts("tel", "*#*#12345#*#*", null);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        context.startActivity(intent);
                        dialog.dismiss();
                        // The row is switched back off and rebound, since on this path the
                        // launcher entry is never disabled.
                        item.switchCheck = false;
                        notifyItemChanged(position);
                    }
                });
                builder.create().show();
            }else if (b){
                PrefUtils.setHintIcon(context,false);
            }else {
                PrefUtils.setHintIcon(context,true);
            }
        }

    /**
     * Acts only when the dial-check flag is set. Disabling the LaunchActivity component removes
     * its launcher entry and enabling it restores it; DONT_KILL_APP keeps this process running,
     * and the launcher package's background processes are then killed. The activity is passed to
     * LOCK_SCREEN_MANAGER.pushActivity in every case.
     */
    public void changeHintIcon(Context context, boolean b, final SettingItem item, final int position) {
            if (mIsCheckDialOpen){
                if (item.switchCheck){
                    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                                    LaunchActivity.class),PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    PrefUtils.setHintIcon(context,true);
                    Toast.makeText(context,R.string.icon_hided,Toast.LENGTH_SHORT).show();

                }else {
                    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                                    LaunchActivity.class),PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    PrefUtils.setHintIcon(context,false);
                    Toast.makeText(context,R.string.icon_shown,Toast.LENGTH_SHORT).show();
                }
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                mActivityManager.killBackgroundProcesses("com.android.launcher");
            }
        AppLockApplication.LOCK_SCREEN_MANAGER.pushActivity((Activity)context);
        }



    /**
     * Binds one setting_list_item row and handles its clicks; the row's item is looked up by
     * adapter position on each click.
     */
    class SettingViewHolder extends BaseRvViewHolder {
        TextView title, subTitle;
        SwitchCompat switchButton;

        public SettingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            switchButton = itemView.findViewById(R.id.switchButton);
        }

        @Override
        public void onItemClick(final Context context, final View itemView, final int position) {
            final SettingItem item = getItemData(position);
            // switchCheck is flipped for every clicked row before dispatch, so each case below
            // reads the new value.
            item.switchCheck = !item.switchCheck;
            // Ordinary rows mirror the flip on the visible switch. The hide-icon row does so, and
            // applies the launcher change, only when the dial-check flag is set.
            if (item.getId() != R.string.pref_title_hide_icon){
                if (switchButton.getVisibility() == View.VISIBLE) {
                    switchButton.setChecked(!switchButton.isChecked());
                }
            }else {
                checkDialOpen(context,item.switchCheck,item,position);
                if (mIsCheckDialOpen){
                    changeHintIcon(context,item.switchCheck,item,position);
                    if (switchButton.getVisibility() == View.VISIBLE) {
                        switchButton.setChecked(!switchButton.isChecked());
                    }
                }
            }

            Log.e("TAG", context.getResources().getString(item.getId()));

            switch (item.getId()) {

                case R.string.pref_title_random_panel:
                    PrefUtils.setRandomPanel(context, item.switchCheck);
                    break;

                // Turning app lock on inserts the notify row at index 1, and turning it off
                // removes it. The range refresh rebinds every row below the clicked one, since
                // their positions shifted.
                case R.string.enable_app_lock:
                    ((MainActivity)context).startOrStopService(item.switchCheck);
                    PrefUtils.setAppLockEnable(context, item.switchCheck);
                    if (item.switchCheck) {
                        notifyInserted(1, ItemGenerator.getNotifyItem(context));
                        notifyItemChanged(1);
                    } else {
                        data.remove(1);
                        notifyItemRemoved(1);
                    }
                    notifyItemRangeChanged(position + 1, data.size());
                    break;

                // The popup is anchored on the title view; the chosen mode comes back through the
                // activity result.
                case R.string.lock_mode:
                    // PopupWindow显示模式选择对话框
                    View anchor = itemView.findViewById(R.id.tv_title);
                    showPatternLockMode(context, anchor);
                    break;

                case R.string.make_pattern_visible:
                    PrefUtils.setPatternVisible(context, item.switchCheck);
                    break;

                case R.string.vibration_feedback:
                    PrefUtils.setVibrationFeedback(context, item.switchCheck);
                    break;

                // The delay-time row lives directly below this one, so it is added or removed at
                // position + 1.
                case R.string.delay_lock:
                    if (item.switchCheck) {
                        notifyInserted(position + 1, ItemGenerator.getDelayTimeItem(context));
                    } else {
                        data.remove(position + 1);
                        notifyItemRemoved(position + 1);
                    }
                    // 刷新下面的列表
                    notifyItemRangeChanged(position + 1, data.size());
                    PrefUtils.setDelayLockEnable(context, item.switchCheck);
                    break;

                // Switching on only starts the admin request, while switching off removes the
                // admin at once.
                case R.string.prevent_uninstalled:
                    // 防卸载
                    if (item.switchCheck) {
                        open(context);
                    } else {
                        uninstall(context);
                    }
                    break;

                // Anchored on the subtitle view because showDelayToLock rewrites that view's text.
                case R.string.delay_time_lock:
                    // 延迟锁定时间
                    View subAnchor = itemView.findViewById(R.id.tv_sub_title);
                    showDelayToLock(context, subAnchor, item);
                    break;

                case R.string.password_rest_mode:
                    //重置密码
                    View restAnchor = itemView.findViewById(R.id.tv_title);
                    showPasswordRest(context,restAnchor);
                    break;
                // MainActivity applies the notification change, and the preference keeps the
                // choice.
                case R.string.notify_top:
                    ((MainActivity)context).changeNotify(item.switchCheck);
                    PrefUtils.setNotifyTop(context, item.switchCheck);
                    break;
            }
        }
    }
}
