/*
 * Binds LimitRecord entries into tiles that each show a title and an icon, and reports icon taps
 * through OnItemClickListener. FunctionItemAdapter creates one of these per section and gives it
 * both the records and the listener.
 */
package com.midario.nocardpay.baselibrary.main.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseRecyclerAdapter;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseViewHolder;

import app.limit.model.LimitRecord;

public class FunctionListAdapter extends BaseRecyclerAdapter<LimitRecord, FunctionListAdapter.ViewHolder> {

    public OnItemClickListener listener;

    public FunctionListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindHolder(ViewHolder holder, final int position) {
        final LimitRecord record = items.get(position);
        if (record != null) {
            holder.nameText.setText(record.getTitle());
            // The record's count value is passed as the drawable resource id for the icon.
            holder.icon.setImageResource(record.getCount());
            // Only the icon is clickable. The handler captures this bind's position and record but
            // reads the listener at tap time, so a listener set after binding still receives the
            // clicks.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, record);
                    }
                }
            });
        }
    }

    @Override
    public FunctionListAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_fund_detial);
    }

    public static class ViewHolder extends BaseViewHolder {


        public TextView nameText;
        public ImageView icon;

        public ViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            nameText = (TextView) findView(R.id.tv_fun_name);
            icon = (ImageView) findView(R.id.fun_icon);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped icon view, the position it was bound at, and its record.
         */
        void onItemClick(View view, int position, LimitRecord limitRecord);
    }

}
