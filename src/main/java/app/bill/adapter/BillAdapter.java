/*
 * Binds one bill record per row of a list: transaction time, status, serial number, trade type,
 * masked card number and amount. Status and trade type are integer codes mapped to string
 * resources, and status also picks the row background and text colour.
 */
package app.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TableLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean.ListBean;

import app.base.adapter.BaseListAdapter;
import app.base.adapter.ViewHolder;
import app.util.DateUtils;

import java.util.List;

public class BillAdapter extends BaseListAdapter<ListBean> {



    public BillAdapter(Context context, List<ListBean> items) {
        super(context, items);
    }

    public BillAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_bill;
    }

    @Override
    public void bindView(ViewHolder holder, ListBean bill, int position) {

        String transTime = bill.getTransTime();
        int status = bill.getStatus();
        String transSN = bill.getTransSN();
        int tradeType = bill.getTradeType();
        String cardNo = bill.getTransAccount();
        double total = bill.getTotal();
        // Lookups go through the holder's cache, so only the first bind of a row searches its
        // layout.
        TextView tvTransTim = holder.getView(R.id.transTime);
        TextView tvStatus = holder.getView(R.id.transStatus);
        TextView tvSerialNo = holder.getView(R.id.transSn);
        TextView tvTradeType = holder.getView(R.id.trTrans_mode);
        TextView tvCardNo = holder.getView(R.id.cardNoOut);
        TextView tvTotal = holder.getView(R.id.tv_total);

        TableLayout rootLayout = holder.getView(R.id.root_view);
        // An empty time clears the text; otherwise the value is read with the pattern
        // yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss.
        if (TextUtils.isEmpty(transTime)) {
            tvTransTim.setText("");
        } else {
            tvTransTim.setText(DateUtils.formatDate(DateUtils.parseDate(bill.getTransTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
        }
        // Only codes 1, 0 and 2 are handled; any other status leaves the background and status
        // text that a recycled row had from its last bind.
        if (status == 1) {
            rootLayout.setBackgroundResource(R.drawable.shape_billitembg_success);
            tvStatus.setText(context.getResources().getString(R.string.status_success));
            tvStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else if (status == 0) {
            rootLayout.setBackgroundResource(R.drawable.shape_billitembg_fail);
            tvStatus.setText(context.getResources().getString(R.string.status_fail));
            tvStatus.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else if (status == 2) {
            rootLayout.setBackgroundResource(R.drawable.shape_billitembg_processing);
            tvStatus.setText(context.getResources().getString(R.string.status_proce));
            tvStatus.setTextColor(context.getResources().getColor(R.color.colorBlue));
        }

        // Several codes share a label (3 and 4, 2 and 8); an unlisted trade type keeps the
        // recycled row's previous text.
        if (tradeType == 3 || tradeType == 4) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_weipay));
        } else if (tradeType == 2 || tradeType == 8) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_alipay));
        } else if (tradeType == 6) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_uninonline));
        } else if (tradeType == 7) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_uninonquick));
        } else if(tradeType ==11) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_uninonscanner));
        }else if (tradeType == 9) {
            tvTradeType.setText(context.getResources().getString(R.string.trade_qqwallet));
        }


        // The literal string "null" from the data is shown as blank, like an empty value.
        if (TextUtils.isEmpty(transSN) || "null".equals(transSN)) {
            tvSerialNo.setText("");
        } else {
            tvSerialNo.setText(transSN);
        }

        tvCardNo.setText(DateUtils.maskCardNo(cardNo));
        // total is a double, so dividing by 100 keeps the fraction: 1234 becomes 12.34 before
        // formatAmount.
        tvTotal.setText(DateUtils.formatAmount(total / 100));
    }
}
