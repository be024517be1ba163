/*
 * Loads bills through ApiService.getBill and reports to the attached BillView. It shows loading if
 * asked, then calls hideLoading with either the BillBean or the MidaRioException. onDestroy clears
 * the view and each callback checks it first, so replies after teardown are dropped.
 */
package app.bill.presenter;

import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.api2.ApiService;
import app.bill.view.BillView;
import app.net.service.ResultCallback;
import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

/**
 * 账单presenter.
 */

public class BillPresenter implements PresenterLifecycle {

    public BillView<BillBean> billView; // 账单界面
    public ApiService repository; // 数据仓库


    public BillPresenter( ) {
        this.repository = new ApiService ();
    }

    @Override
    public void onDestroy() {
        if (billView != null) {
            billView = null;
        }
    }

    /**
     * 查询账单
     */
    public void queryBills(HashMap<String, Object> params, boolean showLoading) {
        // Nothing is requested until setBillView has attached a view.
        if (billView != null) {
            if (showLoading) {
                billView.showLoading();
            }
            // hideLoading runs on both outcomes even if showLoading was not requested.
            repository.getBill(params, new ResultCallback<BillBean>() {
                @Override
                public void onSuccess(BillBean billBean) {
                    // Guards against a reply that lands after onDestroy has nulled the view.
                    if (billView == null) {
                        return;
                    }
                    billView.hideLoading();
                    billView.showBills(billBean);
                }

                @Override
                public void onError(MidaRioException exception) {
                    if (billView == null) {
                        return;
                    }
                    billView.hideLoading();
                    billView.onError(exception);
                }
            });
        }
    }

    /**
     * Passing null detaches the view, which also silences any pending reply.
     */
    public void setBillView(BillView<BillBean> billView) {
        this.billView = billView;
    }
}
