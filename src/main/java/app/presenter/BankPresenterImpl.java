/*
 * Runs bank lookups for one BankView: each query optionally shows loading, calls ApiService, and
 * its callback hides loading and passes the result or error to the view. onDestroy nulls the view,
 * so every query and callback re-checks it; a query made after onDestroy sends no request.
 */
package app.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import f.e.a.b.u.view.BankView;

import java.util.HashMap;

public class BankPresenterImpl implements BankPresenter {

    public BankView bankView;
    public ApiService bankModel;
    public BankPresenterImpl(Context context,BankView bankView) {
        this.bankView = bankView;
        // Each presenter creates its own ApiService instance.
        bankModel = new ApiService();
    }

    private void hideLoading() {
        if (bankView != null){
            bankView.hideLoading();
        }
    }

    /**
     * Shows the indicator only when the caller asked for it, yet hideLoading runs in every
     * callback, so hiding must be harmless when nothing was shown.
     */
    private void showLoading(boolean showLoading) {
        if (bankView != null&&showLoading){
            bankView.showLoading();
        }
    }

    @Override
    public void queryBankCode(HashMap<String, Object> maps, boolean showLoading) {
        // With no view, nothing is requested and no callback is created.
        if (bankView != null){
            showLoading(showLoading);
            bankModel.getSingleBankInfo(maps, new ResultCallback<ResultSingleBankBean>() {

                @Override
                public void onError(MidaRioException exception) {
                    hideLoading();
                    if (bankView != null) bankView.onError(exception);
                }

                @Override
                public void onSuccess(ResultSingleBankBean result) {
                    hideLoading();
                    if (bankView != null) bankView.showSingleBank(result);
                }
            });
        }
    }

    @Override
    public void queryBankList(HashMap<String, Object> maps, boolean showLoading) {
        if (bankView !=null){
            showLoading(showLoading);
            bankModel.getBankList(maps,new ResultCallback<BankList>(){

                @Override
                public void onError(MidaRioException exception) {
                    hideLoading();
                    // The view may have been cleared by onDestroy while the request ran.
                    if (bankView == null) return;
                    // Appending "" turns a null errMessage into the text "null"; the view receives
                    // both the message and the exception.
                    bankView.showBankError(exception.errMessage+"");
                    bankView.onError(exception);
                }

                @Override
                public void onSuccess(BankList result) {
                    hideLoading();
                    if (bankView == null) return;
                    // A reply that arrived can still be a server-side failure; isRequstSuccess
                    // chooses between showing the list and showing its error message.
                    if(result.isRequstSuccess()){
                        bankView.showBankList(result);
                    }else{
                        bankView.showBankError(result.errMessage);
                    }

                }
            });
        }
    }

    @Override
    public void querySubBankList(HashMap<String, Object> maps, boolean showLoading) {
        if (bankView !=null){
            showLoading(showLoading);
            bankModel.getSubBanks(maps,new ResultCallback<SubBankBean>(){

                @Override
                public void onError(MidaRioException exception) {
                    hideLoading();
                    if (bankView != null) bankView.onError(exception);
                }

                @Override
                public void onSuccess(SubBankBean result) {
                    hideLoading();
                    if (bankView != null) bankView.showSubBank(result);
                }
            });
        }

    }

    /**
     * Only drops the view; requests already sent still complete, and their callbacks then skip the
     * view.
     */
    @Override
    public void onDestroy() {
        bankView = null;
    }
}
