/*
 * Routes a tap on the whole row to the subclass's onItemClick.
 */
package com.aries.SnapChatLock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row holder whose row click calls onItemClick with the row's position. */
public abstract class BaseRvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseRvViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed
        // or laid out, and it is passed on unchanged.
        onItemClick(v.getContext(), itemView, getAdapterPosition());
    }

    public abstract void onItemClick(Context context, View itemView, int position);
}
