/*
 * Binds HistoryBankCardListBean.ListBean items to rows inflated from item_bottom_dialog. Each row
 * shows the bank name immediately followed by the formatted card number. Taps on that text go to
 * one registered OnItemClickListener, along with the row position and its item.
 * setOnItemClickListener has to be called before any row is tapped, because the click handler
 * calls the listener directly.
 */
package com.midario.nocardpay.baselibrary.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseRecyclerAdapter;
import com.midario.nocardpay.baselibrary.commbase.model.adapter.BaseViewHolder;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import app.util.DateUtils;

public class BottomDialogAdapter extends BaseRecyclerAdapter<HistoryBankCardListBean.ListBean,BottomDialogAdapter.ViewHolder> {

    public Context context;
    public OnItemClickListener listener;

    public BottomDialogAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindHolder(ViewHolder holder, int position) {
        // A null entry skips the text update, so a recycled holder keeps its previous text, yet
        // the click handler is still attached and reports null data.
        final HistoryBankCardListBean.ListBean data = items.get(position);
        String cardNo="";
        String bankName="";
        if(data!=null){
            bankName = data.getBankName();
            cardNo = DateUtils.formatCardNo(data.getCardNo());
            holder.cardNoText.setText(bankName+cardNo);
        }
        // The position passed on is the one captured at bind time, not one re-read when the tap
        // happens.
        holder.cardNoText.setOnClickListener(v -> listener.onItemClick(v,position,data));
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent,R.layout.item_bottom_dialog);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position, HistoryBankCardListBean.ListBean data);
    }

    public static class ViewHolder extends BaseViewHolder {
        public TextView cardNoText;
        public RelativeLayout contentLayout;
        public ViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            cardNoText = (TextView) findView(R.id.tv_cardNo);
            contentLayout = (RelativeLayout) findView(R.id.rl_content);
        }
    }

}
