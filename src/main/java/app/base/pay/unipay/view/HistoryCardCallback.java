/*
 * Extends FaceVerifyCallback with one method that receives the HistoryBankCardListBean holding the
 * history card list.
 */
package app.base.pay.unipay.view;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface HistoryCardCallback extends FaceVerifyCallback {
  void onHistoryCardList(HistoryBankCardListBean historyCardList);
}
