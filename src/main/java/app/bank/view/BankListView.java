/*
 * Screen contract that BankPresenter drives with loading calls, onError, and showBankList on
 * success.
 */
package app.bank.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * 银行列表view接口.
 */

public interface BankListView extends FaceVerifyCallback {

    void showBankList(BankList bankList);
}
