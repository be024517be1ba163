/*
 * Adds a card-unbind success callback to the history-bank-list view callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public interface BaseResultView extends HistoryBankListView {
    void onUnbindCardSuccess(BaseResponseBean result);
}
