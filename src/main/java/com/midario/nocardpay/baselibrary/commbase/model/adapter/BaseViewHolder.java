/*
 * Builds its row view itself from a layout id and offers lookup of the row's child views.
 */
package com.midario.nocardpay.baselibrary.commbase.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A holder that inflates its own row layout into parent.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
