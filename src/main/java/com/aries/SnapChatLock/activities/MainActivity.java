/*
 * Main screen of the lock app: it starts and binds LockGuardService and keeps the AIDL handle from
 * that binding, so notification and service-state flags can be pushed to the service. It hosts a
 * drawer whose menu entries swap the content fragment through FragmentUtils. AppsListFragment is
 * the home content, and both back and the app list entry return to it. The visible fragment is
 * saved under the "Content" key and restored in onCreate. Results from activities launched from
 * the settings screen are routed back to SettingFragment in onActivityResult, and the activity
 * finishes itself on every pause unless the static mIsStartActivity flag was set first.
 */
package com.aries.SnapChatLock.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.SnapChatLock.AppLockApplication;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.adapter.RvSettingAdapter;
import com.aries.SnapChatLock.domain.SettingItem;
import com.aries.SnapChatLock.fragments.AboutFragment;
import com.aries.SnapChatLock.fragments.AppsListFragment;
import com.aries.SnapChatLock.fragments.CheatFragment;
import com.aries.SnapChatLock.fragments.SettingFragment;
import com.balysv.materialripple.MaterialRippleLayout;
import com.aries.SnapChatLock.services.LockGuardService;
import com.aries.SnapChatLock.services.NotifyAidlService;
import com.aries.SnapChatLock.utils.FragmentUtils;
import com.aries.SnapChatLock.utils.PrefUtils;
import com.aries.SnapChatLock.utils.ViewUtils;

public class  MainActivity extends BaseActivity implements View.OnClickListener {
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private SharedPreferences mPreferences;

    /**
     * When true at onPause, the activity stays alive instead of finishing; both onResume and
     * onPause clear it, so setting it spares only the next pause.
     */
    public static boolean mIsStartActivity;

    /**
     * Home content fragment, kept so back presses and the app list entry can switch back to the
     * same instance.
     */
    private AppsListFragment mHomeAppListFragment;
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the options menu has been created.
     */
    private MenuItem searchMenu;
    private TextView mheader_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent mIntent = new Intent(MainActivity.this, LockGuardService.class);
        // Binding delivers the AIDL interface through mConnection, while startService keeps the
        // service running after this activity unbinds in onDestroy.
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        startService(mIntent);
        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (savedInstanceState != null) {
            // Restores whichever fragment onSaveInstanceState stored under "Content", then takes
            // the first fragment the manager holds as the home fragment.
            Fragment content = getSupportFragmentManager().getFragment(savedInstanceState, "Content");
            FragmentUtils.switchContent(getSupportFragmentManager(), content);
            mHomeAppListFragment = (AppsListFragment) getSupportFragmentManager().getFragments().get(0);
        } else {
            mHomeAppListFragment = new AppsListFragment();
            FragmentUtils.switchContent(getSupportFragmentManager(), mHomeAppListFragment);
        }
        // init needs the layout from setContentView and runs after the content fragment has been
        // chosen.
        init();
    }

    private NotifyAidlService mNotifyService = null;
    /**
     * mNotifyService is null until the bind completes and again after the service disconnects, so
     * every call through it checks for null first.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            mNotifyService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mNotifyService = NotifyAidlService.Stub.asInterface(service);
        }
    };

    //控制是否显示通知栏通知
    public void changeNotify(boolean b) {
        try {
            if (mNotifyService != null) {
                mNotifyService.notifyNotificationChange(b);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    private DevicePolicyManager policyManager;

    private void init() {
        // Increments the stored open count on each init, so a stored 3 becomes 4.
        PrefUtils.setOpenTimes(this, PrefUtils.getOpenTimes(this) + 1);
        mPreferences = getSharedPreferences("IMLocker_preferences", MODE_PRIVATE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as on, so a fresh install starts LockGuardService here as well as
        // in onCreate.
        boolean isServiceOn = sharedPreferences.getBoolean("IsServiceTurnOn", true);
        if (isServiceOn) {
            startService(new Intent(this, LockGuardService.class));
        }

        // Only the first launch finds the default true; the flag is then written false, so later
        // launches skip this block.
        boolean isFirstLoad = mPreferences.getBoolean("IsFirstStart", true);
        if (isFirstLoad) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("IsFirstStart", false);
            editor.apply();
        }
        mheader_tv = findViewById(R.id.header_tv);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        boolean isLockEnable = PrefUtils.isAppLockEnable(this);
        if (isLockEnable) {
            mheader_tv.setText(getString(R.string.drawer_notify_open));
        } else {
            mheader_tv.setText(getString(R.string.drawer_notify_close));
        }
        mDrawerToggle = ViewUtils.configDrawerLayout(this, mDrawerLayout);
        LinearLayout menuLayout = findViewById(R.id.menu_layout);
        setMenuItemClickListener(menuLayout);
        // Registers this activity with the shared lock screen manager; onDestroy pops it again.
        AppLockApplication.LOCK_SCREEN_MANAGER.pushActivity(this);


    }

    private void setMenuItemClickListener(LinearLayout menuLayout) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View view = menuLayout.getChildAt(i);
            // Only TextView children become menu entries; any other child gets no click listener
            // or ripple.
            if (view instanceof TextView) {
                view.setOnClickListener(this);
                MaterialRippleLayout.on(view)
                        .rippleColor(getResources().getColor(R.color.ripple_color))
                        .rippleAlpha(0.2f)
                        .rippleHover(true)
                        .create();

            }

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        // Cleared on every resume so a flag set earlier does not carry over to a later pause.
        mIsStartActivity = false;
        super.onResume();

    }


    @Override
    protected void onPause() {
        // Leaving this screen finishes it unless mIsStartActivity was set, so coming back
        // recreates it and runs init again, which bumps the open count.
        if (!mIsStartActivity) {
            Log.i("FaceAppLock", "onPause Call finish.");
            finish();
        }
        mIsStartActivity = false;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "destroy");
        AppLockApplication.LOCK_SCREEN_MANAGER.popActivity(this);
        // Pairs with bindService in onCreate; the started service keeps running after the unbind.
        unbindService(mConnection);
        super.onDestroy();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager manager = getSupportFragmentManager();
        // The home fragment is saved by reference; any other content is looked up by the
        // "current_vis_fragment" tag, which getCurrentFragment also reads.
        if (mHomeAppListFragment.isVisible()) {
            manager.putFragment(outState, "Content", mHomeAppListFragment);
        } else {
            Fragment fragment = manager.findFragmentByTag("current_vis_fragment");
            manager.putFragment(outState, "Content", fragment);
        }


    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("current_vis_fragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // When the visible fragment is not a SettingFragment, the cast throws and the empty
            // catch below drops the result.
            SettingFragment fragment = (SettingFragment) getCurrentFragment();
            // The pattern request adds the pattern lock item, the PIN request removes it and sets
            // the custom flag, and the prevent-uninstall request drives that switch.
            if (requestCode == RvSettingAdapter.REQUEST_CODE_PATTERN) {
                if (resultCode == Activity.RESULT_OK) {
                    fragment.addPatternLockItem();
                    PrefUtils.getUnLockMode(context);
                }
            } else if (requestCode == RvSettingAdapter.REQUEST_CODE_PIN) {
                if (Activity.RESULT_OK == resultCode) {
                    fragment.removePatternLockItem();
                    PrefUtils.setCustom(this, true);
                }
            } else if (requestCode == RvSettingAdapter.REQUEST_CODE_PREVENT_UNINSTALL) {
                RvSettingAdapter adapter = fragment.getAdapter();
                // The prevent-uninstall switch is taken to be the last setting row; with 5 rows
                // that is position 4.
                int lastItemPosition = adapter.getItemCount() - 1;
                SettingItem settingItem = adapter.getItemData(lastItemPosition);
                // Any result other than RESULT_OK, including a cancel, turns the switch off.
                if (Activity.RESULT_OK == resultCode) {
                    settingItem.switchCheck = true;
                } else {
                    settingItem.switchCheck = false;
                }
                // Persists the switch state just set, then redraws only that row so the screen
                // matches the stored value.
                PrefUtils.setPreventUninstalled(context, settingItem.switchCheck);
                adapter.notifyItemChanged(lastItemPosition);
            }
        } catch (ClassCastException ignored) {

        }

    }

    /**
     * Tells the bound service the new state before starting or stopping it, so the message goes
     * out while the service is still running; the start or stop happens even when no binding
     * exists.
     */
    public void startOrStopService(boolean b) {
        Intent mIntent = new Intent(MainActivity.this, LockGuardService.class);
        try {
            if (mNotifyService != null) {
                mNotifyService.notifyServiceStateChange(b);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (b) {
            startService(mIntent);
        } else {
            stopService(mIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the home list from any other fragment,
        // and only leaves the activity from the home list.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (mHomeAppListFragment.isVisible()) {
                super.onBackPressed();
            } else {
                FragmentUtils.switchContent(getSupportFragmentManager(),
                        mHomeAppListFragment);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the other entries, this one leaves the search item's visibility unchanged.
            case R.id.appList:
                if (mHomeAppListFragment == null) {
                    mHomeAppListFragment = new AppsListFragment();
                }
                FragmentUtils.switchContent(getSupportFragmentManager(), mHomeAppListFragment);
                getToolbar().setTitle(getString(R.string.menu_home));
                break;
            case R.id.theme:
                // The theme entry switches no fragment; it only hides search before the drawer
                // closes.
                searchMenu.setVisible(false);
                break;
            case R.id.cheat:
                // Cheat, setting and about entries build a fresh fragment on every click rather
                // than reusing one.
                FragmentUtils.switchContent(getSupportFragmentManager(), new CheatFragment());
                searchMenu.setVisible(false);
                getToolbar().setTitle(getString(R.string.menu_unlock_cheat_setting));
                break;
            case R.id.setting:
                FragmentUtils.switchContent(getSupportFragmentManager(), new SettingFragment());
                searchMenu.setVisible(false);
                getToolbar().setTitle(getString(R.string.menu_setting));
                break;
            case R.id.about:
                FragmentUtils.switchContent(getSupportFragmentManager(), new AboutFragment());
                searchMenu.setVisible(false);
                getToolbar().setTitle(getString(R.string.menu_about));
                break;
        }
        // Runs for every click, including ids with no matching case.
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view, menu);
        //required menu item = search
        searchMenu = menu.findItem(R.id.ab_search);
        //hide it at first
        searchMenu.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

}
