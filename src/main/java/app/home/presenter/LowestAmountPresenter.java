/*
 * Single-purpose presenter that fetches the minimum transfer amount through ApiService and hands
 * it to a LowestAmountView. The view is bound at construction; onDestroy clears it, and both
 * callbacks return early when it is null, so late responses are ignored. Loading is optionally
 * shown before the request and hidden on either outcome.
 */
package app.home.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import app.home.view.LowestAmountView;
import app.net.service.ResultCallback;

import java.util.HashMap;

public class LowestAmountPresenter implements PresenterLifecycle {
  public LowestAmountView view;
  public ApiService httpClient;

  public LowestAmountPresenter(LowestAmountView view, Context context) {
    this.view = view;
    httpClient = new ApiService();
  }

  @Override public void onDestroy() {
    if (view != null)
      view = null;
  }

  /**
   * 加载零钱转账最小的金额限制
   * @param params  请求参数
   */
  public void loadLowestAmount(HashMap<String, Object> params, Class<LowestAccountTransferAmount> clazz, boolean isShowLoading) {
    // With no view attached, no request is sent.
    if (view != null) {
      if (isShowLoading) {
        view.showLoading();
      }
      httpClient.getLowestTransferAmount(params, new ResultCallback<LowestAccountTransferAmount>() {
        @Override public void onError(MidaRioException error) {
          if (view == null) return;
          view.hideLoading();
          view.onError(error);
        }

        @Override public void onSuccess(LowestAccountTransferAmount data) {
          if (view == null) return;
          view.hideLoading();
          view.showLowestTransferAmount(data);
        }
      });
    }
  }



}
