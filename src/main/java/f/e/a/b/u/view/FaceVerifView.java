/*
 * View contract that adds a FaceVerifBean callback to those of HistoryBankListView.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;

import facepay.view.HistoryBankListView;

public interface FaceVerifView extends HistoryBankListView {
    void showFaceVerif(FaceVerifBean faceVerifBean);
}
