/*
 * Callback that receives the bank card chosen in BankCardDialog, called just before the dialog
 * closes.
 */
package app.ui.bankcard;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

public interface BankCardSelectListener {
    void onBankCardSelected(HistoryBankCardListBean.ListBean item);
}
