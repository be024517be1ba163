/*
 * Fetches the bank list and the sub-bank list through ApiService and passes the results to
 * whichever view is attached. A screen attaches its view with setBankListView or setSubBankView,
 * then calls queryBankList or querySubBanks. Each query shows loading if asked. Its callback then
 * hides loading and passes either the result or the MidaRioException to the view. onDestroy drops
 * both views, and every callback checks its view for null first, so a reply that arrives after
 * teardown is ignored.
 */
package app.bank.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.api.impl.BankApiImpl;
import app.api2.ApiService;
import app.bank.view.BankListView;
import app.bank.view.SubBankView;
import app.net.service.ResultCallback;
import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

/**
 * 银行列表presenter.
*/
public class BankPresenter implements PresenterLifecycle {

        /**
         * Built in the constructor from the given Context, but the query methods here send their
         * requests through requestHelper instead.
         */
        public BankApiImpl repository; // 数据仓库
        public ApiService requestHelper;
        public BankListView bankListView; // 银行列表界面
        public SubBankView subBankView; // 支行列表界面

        /**
         * creat
         * */
        public BankPresenter(Context context) {
                repository = new BankApiImpl(context);
                requestHelper = new ApiService();
        }

        /**
         * Nulling the views is what makes pending callbacks return early instead of touching a
         * destroyed screen.
         */
        @Override
        public void onDestroy() {
                if (bankListView != null) {
                        bankListView = null;
                }
                if (subBankView != null) {
                        subBankView = null;
                }
        }

        /**
         * 查询银行列表
         * */
        public void queryBankList(HashMap<String, Object> params, Class<BankList> tclass, boolean showLoading) {
                // With no list view attached the call does nothing and no request is sent, so
                // setBankListView must come first.
                if (bankListView != null) {
                        if (showLoading) {
                                bankListView.showLoading();
                        }
                        // hideLoading is called on both outcomes even when showLoading was false,
                        // so the view must accept a hide with no matching show.
                        requestHelper.getBankList(params, new ResultCallback<BankList>() {
                                @Override
                                public void onError(MidaRioException exception) {
                                        // The view may have been cleared by onDestroy while the
                                        // request was in flight.
                                        if (bankListView == null) return;
                                        bankListView.hideLoading();
                                        bankListView.onError(exception);
                                }

                                @Override
                                public void onSuccess(BankList bankList) {
                                        if (bankListView == null) return;
                                        bankListView.hideLoading();
                                        bankListView.showBankList(bankList);
                                }
                        });
                }
        }

        /**
         * 查询支行
         * */
        public void querySubBanks(HashMap<String, Object> params, Class<SubBankBean> tClass, boolean showLoading) {
                // Same guard as queryBankList: without a prior setSubBankView, nothing is
                // requested.
                if (subBankView != null) {
                        if (showLoading) {
                                subBankView.showLoading();
                        }
                        requestHelper.getSubBanks(params, new ResultCallback<SubBankBean>() {
                                @Override
                                public void onError(MidaRioException exception) {
                                        if (subBankView == null) return;
                                        subBankView.hideLoading();
                                        // The error goes to the view as the MidaRioException
                                        // itself, after loading is hidden.
                                        subBankView.onError(exception);
                                }

                                @Override
                                public void onSuccess(SubBankBean subBank) {
                                        // Returns silently if onDestroy ran before the reply, so
                                        // showSubBanks is never called on a released view.
                                        if (subBankView == null) return;
                                        subBankView.hideLoading();
                                        subBankView.showSubBanks(subBank);
                                }
                        });
                }
        }

        /**
         * May be called with null to detach the view, after which later and pending bank-list
         * callbacks do nothing.
         */
        public void setBankListView(BankListView bankListView) {
                this.bankListView = bankListView;
        }

        public void setSubBankView(SubBankView subBankView) {
                this.subBankView = subBankView;
        }

    }
