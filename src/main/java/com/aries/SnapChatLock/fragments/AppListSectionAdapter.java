/*
 * Feeds a PinnedHeaderListView from the two lists AppInfoProvider builds, flattening them into one
 * row list of headers and apps. Filtering only stores the lowercased text; buildRows applies it on
 * each notifyDataSetChanged. Flipping a row's switch writes the lock state to LockedAppsDao at
 * once, but the app stays in its section until a new map is built.
 */
package com.aries.SnapChatLock.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.db.dao.LockedAppsDao;
import com.aries.SnapChatLock.domain.AppInfo;
import com.aries.SnapChatLock.widgets.PinnedHeaderListView;
import com.aries.SnapChatLock.widgets.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app list: a header row per section (0 locked, 1 unlocked) and a row per app. The rows are
 * read from the given map again on every notifyDataSetChanged, through the current filter text.
 */
public class AppListSectionAdapter extends BaseAdapter implements Filterable,
        PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Keys 0 and 1 must both map to non-null lists, since buildRows reads them without checking.
     */
    private final Map<Integer, List<AppInfo>> mAppInfos;
    private final Context mContext;
    private final LockedAppsDao mDao;
    /** Section numbers (Integer) for header rows, AppInfo for app rows. */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Empty text matches every label, because contains("") is always true.
     */
    private String mFilterText = "";

    public AppListSectionAdapter(Map<Integer, List<AppInfo>> appInfos, Context context,
                                 PinnedHeaderListView listView) {
        mAppInfos = appInfos;
        mContext = context;
        mDao = new LockedAppsDao(context);
        buildRows();
    }

    private void buildRows() {
        mRows.clear();
        for (int section = 0; section < 2; section++) {
            // A header is added even when its section has no matching apps, so both headers always
            // show.
            mRows.add(section);
            for (AppInfo info : mAppInfos.get(section)) {
                // Label and filter are lowercased with the same locale, so "Cam" matches "camera".
                if (info.getAppName().toLowerCase(Locale.getDefault()).contains(mFilterText)) {
                    mRows.add(info);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and apps type 1, matching the two view types, so a recycled
        // convertView always has the right layout.
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never clickable; changes go through each row's switch.
        return false;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return mRows.get(position) instanceof Integer;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Row 0 is always the section-0 header, so the walk back stops for any valid position;
        // with rows [0, A, B, 1, C], position 4 walks to 3 and returns section 1.
        while (!isSectionHeader(position)) {
            position--;
        }
        return (Integer) mRows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row instanceof Integer) {
            return getSectionHeaderView((Integer) row, convertView, parent);
        }
        return bindApp((AppInfo) row, convertView, parent);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.app_list_header, parent, false));
        header.setText(section == 0 ? R.string.locked_apps : R.string.unlocked_apps);
        return header;
    }

    /** The bound row of the app at {@code position} in {@code section} of the given map. */
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // This reads the unfiltered map, so position counts within the whole section, not within
        // mRows.
        return bindApp(mAppInfos.get(section).get(position), convertView, parent);
    }

    private View bindApp(final AppInfo info, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(info.getIcon());
        ((TextView) view.findViewById(R.id.app_name)).setText(info.getAppName());
        SwitchButton switchButton = view.findViewById(R.id.switch_button);
        // Clearing the listener first means setting the state cannot reach a listener left over
        // from the row's previous app on a recycled view.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setSwitchState(info.getAppLockState());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setAppLockState(isChecked);
                if (isChecked) {
                    // The lock state is added or deleted by package name, so repeating either call
                    // leaves the database unchanged.
                    mDao.add(info.getPackName());
                } else {
                    mDao.delete(info.getPackName());
                }
            }
        });
        return view;
    }

    /** Keeps the apps whose label contains the text, ignoring case; empty text shows all. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on a worker thread, so it only lowercases the text; a null
                // constraint becomes empty and shows all apps.
                results.values = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, where the rows are rebuilt from the stored
                // text.
                mFilterText = (String) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
