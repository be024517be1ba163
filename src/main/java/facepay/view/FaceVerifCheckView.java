/*
 * Adds a face-verification check result callback to the history-bank-list view callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;

public interface FaceVerifCheckView extends HistoryBankListView {
    void showFaceVerifCheck(FaceVerifBean result);
}
