/*
 * Callback contract for bank screens. QualificationPresenter2 calls showScopeOfExperience and
 * showThreeElementResult, and it also calls onError, showLoading and hideLoading, which are not
 * declared here and so come from FaceVerifyCallback or its supertypes.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface BankView extends FaceVerifyCallback {
    void showScopeOfExperience(ScopeOfExperienceList scopeOfExperienceList);
    void showBankList(BankList bankList);
    void showSubBank(SubBankBean subBankBean);

    /**
     * Takes a plain message string, separate from the inherited onError that
     * QualificationPresenter2 passes the exception to.
     */
    void showBankError(String errorMessage);

    void showSingleBank(ResultSingleBankBean resultSingleBankBean);
    void showThreeElementResult(ThreeElementResult result);
    void showBankMessage(String msg);
}
