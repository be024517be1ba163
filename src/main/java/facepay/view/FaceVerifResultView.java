/*
 * Adds a face-verification result callback to the history-bank-list view callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;

public interface FaceVerifResultView extends HistoryBankListView {
    void showFaceVerifResult(FaceVerifBean result);
}
