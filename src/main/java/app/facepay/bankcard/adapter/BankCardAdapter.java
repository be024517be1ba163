/*
 * Shows a list of cards that the user can select. Each row gets the bank name, the card number and
 * a logo looked up from the bank name. A row is drawn highlighted (white text, purple background,
 * check mark) when its position equals selectedPosition, and grey otherwise. Tapping another row
 * moves the selection, tells the listener through onSelect and redraws every row; the delete icon
 * reports onDelete. Both taps call the listener directly, so setOnCardActionListener must run
 * before the list can be tapped.
 */
package app.facepay.bankcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;

import app.base.adapter.BaseListAdapter;
import app.base.adapter.ViewHolder;
import app.util.BankIconMapper;
import app.base.log.Logger;

public class BankCardAdapter extends BaseListAdapter<HistoryBankList.CardInfo> {

    /**
     * Starts at 0, so the first card is drawn selected before any tap; -1 means no row is
     * selected.
     */
    public int selectedPosition = 0;

    public BankCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_card_item;
    }

    @Override
    public void bindView(ViewHolder holder, final HistoryBankList.CardInfo data, final int position) {
        String bankName = data.getBankName();
        String bankNo = data.getCardNo();
        // An empty name or number leaves that text view as it was, while the logo lookup below
        // still runs with the empty name.
        if (!TextUtils.isEmpty(bankName)) {
            holder.setText(R.id.tv_bank_name, bankName);
        }
        if (!TextUtils.isEmpty(bankNo)) {
            holder.setText(R.id.tv_bank_no, data.getCardNo());
        }
        holder.setImageResource(R.id.iv_bank_logo, BankIconMapper.getIconRes(bankName));
        holder.getView(R.id.cl_item).setOnClickListener(v -> {
            Logger.log("ssx","选中了:position"+position+"|selectPoition:"+selectedPosition);
            // Tapping the selected row again does nothing, so a tap never deselects it.
            if (position == selectedPosition) {
                return;
            }
            // The check mark, set further down from selectedPosition, decides the new selection:
            // hidden makes this row selected, visible clears the selection to -1.
            int visibility = holder.getView(R.id.iv_select).getVisibility();
            Logger.log("ssx","visibility:"+visibility);
            if (visibility != View.VISIBLE) {
                selectedPosition = position;
            } else {
                selectedPosition = -1;
            }

            // The listener gets the tapped position in both branches; selectedPosition tells
            // whether the row became selected or the selection was cleared.
            listener.onSelect(position);
            // Redrawing every row moves the highlight off the row that was selected before.
            notifyDataSetChanged();
        });
        if (position == selectedPosition) {
            holder.setTextColor(R.id.tv_bank_name, context.getResources().getColor(R.color.colorWhite));
            holder.setTextColor(R.id.tv_bank_no, context.getResources().getColor(R.color.colorWhite));
            holder.setVisible(R.id.iv_select, true);
            holder.getView(R.id.cl_item).setBackgroundResource(R.drawable.shape_purple);
        } else {

            holder.setVisible(R.id.iv_select, false);
            holder.setTextColor(R.id.tv_bank_name, context.getResources().getColor(R.color.lightGrayColor));
            holder.setTextColor(R.id.tv_bank_no, context.getResources().getColor(R.color.lightGrayColor));
            holder.getView(R.id.cl_item).setBackgroundResource(R.drawable.shape_light_gray);
        }
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            listener.onDelete(position);
        });
    }

    public OnCardActionListener listener;

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public interface OnCardActionListener {
        void onSelect(int position);

        void onDelete(int position);
    }
}
