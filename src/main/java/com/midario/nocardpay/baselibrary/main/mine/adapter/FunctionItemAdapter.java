/*
 * Shows a list of sections, each a header text followed by a four-column grid of LimitRecord
 * entries. Each TextHolder item supplies the header, and its text is also the key into the data
 * map that yields that section's records. onBindHolder builds a fresh FunctionListAdapter for the
 * grid and passes the shared click listener to it. setData must be called before rows bind, and
 * the listener must be set before binding to reach the grids.
 */
package com.midario.nocardpay.baselibrary.main.mine.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseRecyclerAdapter;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseViewHolder;

import app.limit.model.LimitRecord;
import app.limit.model.TextHolder;

import java.util.List;

public class FunctionItemAdapter extends BaseRecyclerAdapter<TextHolder, FunctionItemAdapter.ViewHolder> {

    public Context context;
    /**
     * Records per section, keyed by header text. A header with no entry in the map gives the
     * nested adapter a null list.
     */
    public ArrayMap<String, List<LimitRecord>> data;
    public FunctionListAdapter.OnItemClickListener itemClickListener;

    public FunctionItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindHolder(ViewHolder holder, int position) {
        TextHolder textHolder = items.get(position);
        if (textHolder != null) {
            holder.headerText.setText(textHolder.getText());
            // A new nested adapter is built on every bind, so a recycled row never keeps the
            // records of the section it showed before.
            FunctionListAdapter adapter = new FunctionListAdapter(context);
            adapter.setItems(data.get(textHolder.getText()));
            holder.funList.setLayoutManager(new GridLayoutManager(context, 4));
            // Setting the listener later does not rebind, so rows bound before
            // setItemClickListener keep grids with no listener.
            if (itemClickListener != null) {
                adapter.setListener(itemClickListener);
            }
            holder.funList.setAdapter(adapter);
        }
    }

    @Override
    public FunctionItemAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_fun_layout);
    }

    public static class ViewHolder extends BaseViewHolder {

        public TextView headerText;
        public RecyclerView funList;

        public ViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            headerText = (TextView) findView(R.id.header_tv);
            funList = (RecyclerView) findView(R.id.fun_list);
        }
    }


    public void setData(ArrayMap<String, List<LimitRecord>> data) {
        this.data = data;
        // Rebinds every row so that each section rereads its list from the new map.
        notifyDataSetChanged();
    }

    public void setItemClickListener(FunctionListAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
