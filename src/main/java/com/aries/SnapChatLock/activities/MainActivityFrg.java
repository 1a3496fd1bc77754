/*
 * Lighter host activity that shows AppsListFragment in R.id.fragment_container. On creation it
 * starts LockGuardService when the stored switch allows and clears the first-start flag. Fragments
 * are switched by hiding the known ones and then adding or showing the chosen one in a single
 * transaction. Resume and pause are reported to MobclickAgent, and the activity finishes on pause
 * unless its static mIsStartActivity flag was set.
 */
package com.aries.SnapChatLock.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.aries.SnapChatLock.AppLockApplication;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.fragments.AppsListFragment;
import com.aries.SnapChatLock.services.LockGuardService;
import com.umeng.analytics.MobclickAgent;

public class MainActivityFrg extends FragmentActivity {
	private FragmentManager fm;
	private FragmentTransaction ft;
	private SharedPreferences mPreferences;
	
	/**
	 * Same role as in MainActivity: true at onPause keeps the activity alive, and both onResume
	 * and onPause reset it to false.
	 */
	public static boolean mIsStartActivity;

	private AppsListFragment appsListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		fm = getSupportFragmentManager();
		
		mPreferences = getSharedPreferences("IMLocker_preferences",MODE_PRIVATE);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivityFrg.this);
		boolean isServiceOn = sharedPreferences.getBoolean(
				"IsServiceTurnOn", true);
		if (isServiceOn) {
			startService(new Intent(MainActivityFrg.this,
					LockGuardService.class));
		}
		boolean isFirstLoad = mPreferences
				.getBoolean("IsFirstStart", true);
		if (isFirstLoad) {
			SharedPreferences.Editor mEditor = mPreferences.edit();
			mEditor.putBoolean("IsFirstStart", false);
			// commit writes the flag synchronously before onCreate continues, unlike apply.
			mEditor.commit();
		}
		// Picks up a fragment already in the container, such as one restored after recreation, so
		// setFragment shows it instead of adding a second copy.
		appsListFragment = (AppsListFragment) fm.findFragmentById(R.id.fragment_container);
		setFragment(0);
	}

	/**
	 * Only index 0 is handled; any other index just hides the list fragment and commits.
	 */
	public void setFragment(int index){
		// A new transaction is opened on each call and stored in ft, replacing the previous one.
		ft = fm.beginTransaction();
        hideFragments(ft);
        switch(index) {
		case 0:
			if(appsListFragment == null){
				appsListFragment = new AppsListFragment();
				ft.add(R.id.fragment_container, appsListFragment);
			}
			else {
				ft.show(appsListFragment);
			}
			break;
		}
        ft.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if(appsListFragment != null) {
			transaction.hide(appsListFragment);
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
	    
		mIsStartActivity = false;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		if (!mIsStartActivity) {
			Log.i("FaceAppLock", "onPause Call finish.");
			finish();
		}
		mIsStartActivity = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onDestroy() {
		AppLockApplication.LOCK_SCREEN_MANAGER.popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			break;
		}
		// Returning true for every key marks all key-down events as consumed, so back and menu
		// presses never reach the default handling.
		return true;
	}

}
