/*
 * Runs history bank-card list and delete calls for one view callback fixed at construction. Both
 * calls go through the ApiService requester. They do nothing when the callback is null, show
 * loading only when asked, and hide it on every reply. The constructor also builds list and delete
 * request objects from the context and keeps them in public fields.
 */
package unipay.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardDelBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import unipay.api.remote.HistoryBankCardDelRequest;
import unipay.api.remote.HistoryBankCardListRequest;
import app.base.pay.unipay.view.HistoryCardCallback;

import java.util.HashMap;

public class HistoryCardPresenter {
    /**
     * Made in the constructor and used by both methods below.
     */
    ApiService requester;

    private HistoryCardCallback historyCardView;///历史卡的回调
    public HistoryBankCardListRequest listRequest; ///查询历史卡列表接口
    public HistoryBankCardDelRequest deleteRequest; ///删除历史卡
    /**
     * The callback is stored as given; a null one turns both methods into no-ops.
     */
    public HistoryCardPresenter(Context context, HistoryCardCallback callback) {
        listRequest = new HistoryBankCardListRequest(context);
        deleteRequest = new HistoryBankCardDelRequest(context);
        requester = new ApiService();
        this.historyCardView = callback;

    }

    /**
     * Success only hides loading. An error also hides loading and is passed on to the view.
     */
    public void deleteHistoryBankCard(HashMap<String, Object> params, Class<HistoryBankCardDelBean> clazz, final boolean showLoading)  {
        // A null callback means the delete request is never sent.
        if (historyCardView != null) {
            if (showLoading){
                historyCardView.showLoading();
            }
            requester.deleteHistoryBankCard(params, new ResultCallback<HistoryBankCardDelBean>() {
                @Override
                public void onSuccess(HistoryBankCardDelBean historyBankCardDelBean) {
                    // Loading is hidden on every reply, even when showLoading was false and
                    // loading was never shown.
                    historyCardView.hideLoading();

                }

                @Override
                public void onError(MidaRioException throwable) {
                    historyCardView.hideLoading();
                    historyCardView.onError(throwable);
                }
            });
        }
    }

    public void getHistoryBankCardList(HashMap<String, Object> params, Class<HistoryBankCardListBean> clazz, final boolean showLoading) {
        // Unlike delete, a successful reply here also delivers the list bean to the view.
        if (historyCardView != null){
            if (showLoading){
                historyCardView.showLoading();
            }
            requester.getHistoryBankCards(params, new ResultCallback<HistoryBankCardListBean>() {
                @Override
                public void onError(MidaRioException throwable) {
                    historyCardView.hideLoading();
                    historyCardView.onError(throwable);                }
                @Override
                public void onSuccess(HistoryBankCardListBean bean) {
                    historyCardView.hideLoading();
                    historyCardView.onHistoryCardList(bean);
                }
            });
        }
    }
}
