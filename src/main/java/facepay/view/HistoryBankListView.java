/*
 * Delivers a history bank list; several view interfaces here extend it to reuse this callback and
 * its face-verification base.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface HistoryBankListView extends FaceVerifyCallback {
    void showHistoryBankList(HistoryBankList result);
}
