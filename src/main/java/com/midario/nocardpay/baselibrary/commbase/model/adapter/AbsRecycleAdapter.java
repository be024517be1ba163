/*
 * Forwards RecyclerView's create and bind calls unchanged to onCreateHolder and onBindHolder.
 * Being abstract, it leaves getItemCount and the M item type to subclasses.
 */
package com.midario.nocardpay.baselibrary.commbase.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter base: subclasses create and bind their holders.
 */
public abstract class AbsRecycleAdapter<M, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public AbsRecycleAdapter(Context context) {
    }

    /**
     * Called for each row that comes into view; position indexes the subclass's own data.
     */
    public abstract void onBindHolder(VH holder, int position);

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }
}
