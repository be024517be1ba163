package presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.ui.callback.EmptyView;
import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * Account changes: proving the old phone (zztCheckPhoneNum.do), the new phone (zztModifyPhoneNum.do),
 * the login password (zztModifyAccountPwd.do) and the settlement card (zztModifyCardNum.do). The view
 * hears onModifySuccess when the change is done.
 */
public class AccountModifyPresenter implements PresenterLifecycle {

    private Context context;

    private ApiService request = new ApiService();

    private EmptyView accountView;

    public AccountModifyPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {
        accountView = null;
    }

    /** Step 1 of the phone change (ModifyPhonePreFragment): the SMS code sent to the old number. */
    public void requestOldPhoneCheck(HashMap<String, Object> map, boolean isShowProgress) {
        send(map, isShowProgress, 0);
    }

    /** Step 2 of the phone change (ModifyPhoneFragment): the new number and its SMS code. */
    public void requestPhoneModify(HashMap<String, Object> map, boolean isShowProgress) {
        send(map, isShowProgress, 1);
    }

    public void requestPwdChange(HashMap<String, Object> map, boolean isShowProgress) {
        send(map, isShowProgress, 2);
    }

    /** The settlement card change (ModifyBankFragment, zztModifyCardNum.do). */
    public void requestCardChange(Map<String, Object> map, boolean isShowProgress) {
        send(new HashMap<>(map), isShowProgress, 3);
    }

    private void send(HashMap<String, Object> map, boolean isShowProgress, int which) {
        if (accountView == null) {
            return;
        }
        if (isShowProgress) {
            accountView.showLoading();
        }
        ResultCallback<BaseResponseBean> callback = new ResultCallback<BaseResponseBean>() {
            @Override
            public void onError(MidaRioException e) {
                if (accountView != null) {
                    accountView.hideLoading();
                    accountView.onError(e);
                }
            }

            @Override
            public void onSuccess(BaseResponseBean bean) {
                if (accountView != null) {
                    accountView.hideLoading();
                    accountView.onModifySuccess();
                }
            }
        };
        if (which == 0) {
            request.checkPhoneNum(map, callback);
        } else if (which == 1) {
            request.modifyPhoneNum(map, callback);
        } else if (which == 2) {
            request.modifyAccountPwd(map, callback);
        } else {
            request.modifyCardNum(map, callback);
        }
    }

    public void setAccountView(EmptyView accountView) {
        this.accountView = accountView;
    }
}
