/*
 * Shows installed apps, as grouped by AppInfoProvider.getAppInfosByFlag(1), in a sectioned list
 * with a search filter. After loading it auto-locks Snapchat and may ask once for a store rating.
 * onCreate builds the DAO, the provider and a first map, and reads the rate flag from preferences.
 * onCreateView inflates the layout and starts AppInfosTask, which reloads the map on a worker
 * thread. The task then hides the progress bar, builds the adapter through loadUI and runs those
 * follow-up steps on the main thread. Both task steps check mIsDestroy, which onDestroy sets, and
 * skip their work once it is true.
 */
package com.aries.SnapChatLock.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aries.SnapChatLock.AppInfoProvider;
import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.MainActivity;
import com.aries.SnapChatLock.activities.MainActivityFrg;
import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.domain.AppInfo;
import com.aries.SnapChatLock.utils.PrefUtils;
import com.aries.SnapChatLock.widgets.PinnedHeaderListView;
import com.aries.SnapChatLock.widgets.SwitchButton;

import java.util.List;
import java.util.Map;

public class AppsListFragment extends Fragment {

    /**
     * Created only in loadUI after the background load, so it stays null until then; the search
     * listener checks for that.
     */
    private AppListSectionAdapter mListAdapter;

    private AppInfoProvider mProvider;
    /**
     * App sections keyed by an integer group id; group 1 is read below, and its first entry
     * decides the Snapchat auto-lock. Both onCreate and the background task write it.
     */
    private Map<Integer, List<AppInfo>> mAppInfoMap;
    private ProgressBar mProgressBar;
    private LockedAppsDao mDao;
    /**
     * Cached copy of the "HasShowRate" preference; together with the preference it limits the rate
     * dialog to a single showing.
     */
    private boolean mHasShowRateUs;
    private SharedPreferences mPreferences;
    /**
     * volatile because onDestroy writes it on the main thread while doInBackground reads it on a
     * worker thread.
     */
    private volatile boolean mIsDestroy = false;
    private SearchView msearchView;
    private PinnedHeaderListView mAppsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDao = new LockedAppsDao(getActivity());

        mProvider = new AppInfoProvider(getActivity());
        // Loads the map synchronously here as well, so mAppInfoMap already holds a value before
        // the task replaces it.
        mAppInfoMap = mProvider.getAppInfosByFlag(1);

        // The same preference file receives HasShowRate = true once onPostExecute has shown the
        // rate dialog.
        mPreferences = getActivity().getSharedPreferences("IMLocker_preferences",
                Context.MODE_PRIVATE);
        mHasShowRateUs = mPreferences.getBoolean("HasShowRate", false);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Required for the onCreateOptionsMenu callback below to be called for this fragment.
        setHasOptionsMenu(true);
        RelativeLayout rootContainerLayout = (RelativeLayout) inflater.inflate(R.layout.activity_main,null);
        mAppsListView = rootContainerLayout.findViewById(R.id.apps_list_view);
        mProgressBar = rootContainerLayout.findViewById(R.id.app_progress_bar);

        // Each call to onCreateView starts a new one-shot task, so recreating the view reloads the
        // app list and rebuilds the adapter.
        AppInfosTask task = new AppInfosTask();
        task.execute();

        return rootContainerLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds an adapter on the newly loaded map and hands it to the current list view.
     */
    private void loadUI() {
        mListAdapter = new AppListSectionAdapter(mAppInfoMap, getActivity(),
                mAppsListView);
        mAppsListView.setAdapter(mListAdapter);

    }

    @Override
    public void onDestroy() {
        mIsDestroy = true;
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The ab_search item comes from the host's menu; this fragment makes it visible, while
        // CheatFragment hides it.
        MenuItem searchMenu = menu.findItem(R.id.ab_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        searchMenu.setVisible(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled; filtering already happens on each
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes made before loadUI has created the adapter are ignored and are not
                // replayed when the adapter appears.
                if (newText != null && mListAdapter != null) {
                    mListAdapter.getFilter().filter(newText);
                    return true;
                }
                return true;
            }

        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Takes no parameters and reports no progress or result; its output goes through the
     * fragment's fields.
     */
    private class AppInfosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            if (!mIsDestroy) {
                // Replaces both the provider and the map that onCreate built with fresh ones.
                mProvider = new AppInfoProvider(getActivity());
                mAppInfoMap = mProvider
                        .getAppInfosByFlag(1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Fragment already destroyed: every UI step is skipped, including the auto-lock and
            // the rate dialog.
            if (mIsDestroy) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            loadUI();

            // Lock Snapchat by default when it heads the list
            if (mAppInfoMap.get(1).size() != 0) {
                if (mAppInfoMap.get(1).get(0).getPackName()
                        .equals("com.snapchat.android")) {
                    AppInfo appInfo = mAppInfoMap.get(1).get(0);
                    // Asks the adapter for the row view of section 1, position 0, passing no view
                    // to reuse; the switch inside that view is read and set directly.
                    View v = mListAdapter.getItemView(1, 0, null, mAppsListView);

                    SwitchButton switchButton = v.findViewById(R.id.switch_button);
                    if (switchButton != null) {
                        // Turns the switch on only if it is off, and copies the new state into the
                        // AppInfo.
                        if (!switchButton.getSwitchState()){
                            switchButton.setSwitchState(true);
                            appInfo.setAppLockState(switchButton.getSwitchState());
                        }
                        // Saves the switch's final state through the DAO: the package is added
                        // when the switch is on and deleted when it is off.
                        if (switchButton.getSwitchState()) {
                            mDao.add(appInfo.getPackName());
                        } else {
                            mDao.delete(appInfo.getPackName());
                        }
                    }
                }
            }

            int openTimes = PrefUtils.getOpenTimes(getActivity());
            // The rate prompt shows only when the open count is exactly 2, and only once.
            if (openTimes == 2 && !mHasShowRateUs) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage(R.string.rate_us);
                builder.setPositiveButton(R.string.yes_now,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Both activity classes' static mIsStartActivity flags are set
                                // before an external activity is started.
                                MainActivityFrg.mIsStartActivity = true;
                                MainActivity.mIsStartActivity = true;
                                try {
                                    // market: URI for this app's own package; startActivity throws
                                    // when no installed app handles it, and control then passes to
                                    // the catch block.
                                    String mAddress = "market://details?id="
                                            + getActivity().getPackageName();
                                    Intent marketIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    marketIntent.setData(Uri.parse(mAddress));
                                    startActivity(marketIntent);

                                } catch (Exception e) {
                                    // Fallback dialog that offers the web store page for the same
                                    // package instead.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            getActivity());
                                    builder.setTitle(R.string.warning);
                                    builder.setMessage(R.string.no_market);
                                    builder.setPositiveButton(
                                            R.string.yes_text,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    String packageName = getActivity()
                                                            .getPackageName();
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_VIEW);
                                                    intent.setData(Uri
                                                            .parse("https://play.google.com/store/apps/details?id="
                                                                    + packageName));
                                                    startActivity(intent);
                                                }
                                            }

                                    );
                                    builder.setNegativeButton(R.string.no_text,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog noMarketDialog = builder.create();
                                    noMarketDialog.show();
                                }
                            }
                        });

                builder.setNegativeButton(R.string.no_thanks,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                // Both the field and the preference are set, and commit writes synchronously, so a
                // later onCreate reads HasShowRate as true.
                mHasShowRateUs = true;
                mPreferences.edit().putBoolean("HasShowRate", true).commit();
            }
        }
    }
}
