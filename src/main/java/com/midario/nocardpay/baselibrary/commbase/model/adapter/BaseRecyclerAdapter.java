/*
 * A generic list adapter that keeps its rows in a public list and answers item count and position
 * lookups from that list. setItems replaces the whole list and refreshes every row.
 */
package com.midario.nocardpay.baselibrary.commbase.model.adapter;

import android.content.Context;

import java.util.List;

/**
 * 通用列表适配器
 */
public abstract class BaseRecyclerAdapter<M, VH extends BaseViewHolder> extends AbsRecycleAdapter<M, VH> {

    public List<M> items;

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public M getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up the holder's current adapter position. A holder not bound to a row reports -1, and
     * the list lookup then throws.
     */
    public M getItemForHolder(VH holder) {
        return getItem(holder.getAdapterPosition());
    }

    public void setItems(List<M> items) {

        // A null argument is ignored, so the previous list stays and no refresh happens. To clear
        // the rows, pass an empty list instead.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero before the first setItems call, while items is still null.
        return items == null ? 0 : items.size();
    }
}
