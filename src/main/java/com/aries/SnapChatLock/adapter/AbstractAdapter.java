/*
 * Base RecyclerView adapter that holds a list, reports its size and lets subclasses read items or
 * insert one with a matching change notice.
 */
package com.aries.SnapChatLock.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class AbstractAdapter<T> extends RecyclerView.Adapter {
    List<T> data;

    public AbstractAdapter(List<T> data) {
        this.data = data;
    }

    public AbstractAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public void refresh() {
    }

    public T getItemData(int position) {
        return data.get(position);
    }

    /**
     * insert data to the position
     * @param position
     * @param t {@link T}
     */
    public void notifyInserted(int position, T t) {
        data.add(position, t);
        notifyItemInserted(position);
    }
}
