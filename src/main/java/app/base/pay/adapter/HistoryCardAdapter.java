/*
 * Feeds a list view with previously used bank cards, each row showing the bank name and the card
 * number passed through DateUtils.formatCardNo, followed by one trailing action row. setCards only
 * stores the list reference without notifying observers, and getCount and getView read that
 * reference on each call. The trailing row reads as an empty-history notice when the list is empty
 * and as a clear-history entry otherwise.
 */
package app.base.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import app.util.DateUtils;

import java.util.List;

public class HistoryCardAdapter extends BaseAdapter {

    public Context context;

    public List<HistoryBankCardListBean.ListBean> cards;

    public HistoryCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HistoryBankCardListBean.ListBean getItem(int i) {
        return cards.get(i);
    }

    public void setCards(List<HistoryBankCardListBean.ListBean> cards) {
        this.cards = cards;
    }

    // One extra row at the end for the "no history" / "clear history" entry
    @Override
    public int getCount() {
        // A null list yields no rows at all, not even the trailing one; an empty list gives 1 row,
        // and three cards give 4.
        if (cards != null) {
            return cards.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();

        // A fresh row is inflated when there is nothing to reuse or the recycled view carries no
        // holder tag; otherwise the holder stored in the tag is reused.
        if (view == null || (view != null && view.getTag() == null)) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_no_card_pay_card_no_list_item, null);
            viewHolder.bankName = view.findViewById(R.id.bank_name_tv);
            viewHolder.cardNo = view.findViewById(R.id.bank_card_no_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The last position equals cards.size(), so it is never passed to getItem; with three
        // cards, position 3 is the action row.
        if (i == getCount() - 1) {
            // A count of 1 means the card list is empty, so the row reports that no history exists
            // instead of offering to clear it.
            if (getCount() == 1) {
                viewHolder.bankName.setText("无历史卡记录");
                viewHolder.cardNo.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bankName.setText("清除历史卡");
                viewHolder.cardNo.setVisibility(View.INVISIBLE);
            }
        } else {
            // Card rows make the number view visible again, because a recycled view may come from
            // the action row, where it was hidden.
            viewHolder.cardNo.setVisibility(View.VISIBLE);
            viewHolder.bankName.setText(getItem(i).getBankName());
            viewHolder.cardNo.setText(DateUtils.formatCardNo(getItem(i).getCardNo()));
        }

        return view;
    }

    public class ViewHolder {
        public TextView bankName = null;
        public TextView cardNo = null;
    }
}
