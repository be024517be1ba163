/*
 * Screen contract that BankPresenter drives with loading calls, onError, and showSubBanks on
 * success.
 */
package app.bank.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * 支行列表接口
 * */
public interface SubBankView extends FaceVerifyCallback {

    void showSubBanks(SubBankBean subBankList);
}
