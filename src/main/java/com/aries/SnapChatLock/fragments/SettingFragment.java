/*
 * Builds the settings page in code as a bare vertical RecyclerView backed by one RvSettingAdapter,
 * and passes the pattern-lock row changes straight to that adapter along with the hosting
 * activity.
 */
package com.aries.SnapChatLock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aries.SnapChatLock.adapter.RvSettingAdapter;

/** The settings page: one list of setting rows. */
public class SettingFragment extends Fragment {
    /**
     * Null until onCreateView runs, so getAdapter and the add and remove calls below need the view
     * to have been created first.
     */
    private RvSettingAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RvSettingAdapter(getActivity());
        list.setAdapter(mAdapter);
        return list;
    }

    public RvSettingAdapter getAdapter() {
        return mAdapter;
    }

    public void addPatternLockItem() {
        mAdapter.addPatternLockItem(getActivity());
    }

    public void removePatternLockItem() {
        mAdapter.removePatternLockItem(getActivity());
    }
}
