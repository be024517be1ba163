/*
 * Sends three login requests. Each shows the view's loading state if asked, sends the map through
 * ApiService, and reports back only while the view set by setLoginView or setResultView is still
 * attached. The two login calls decrypt and store the returned account before telling the view,
 * while the login check only reports success. onDestroy detaches both views, so answers arriving
 * afterwards change nothing on screen.
 */
package presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.account.model.bean.Account;
import com.midario.nocardpay.baselibrary.account.model.bean.UserLoginValidateBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.ui.callback.RefreshView;
import app.ui.callback.SmsCodeView;
import f.e.a.b.face.presenter.PresenterLifecycle;
import f.e.a.b.net.api.CryptoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Code login (wkzfAccountLogin.do), gesture login (userGesturePwdLogin.do) and the login check of
 * the gesture reset (userLoginValidate.do). A successful login stores the account in AccountUtils;
 * the session id comes back in the X-HPSessionID header, which HeaderInterceptor keeps.
 */
public class LoginPresenter implements PresenterLifecycle {

    private ApiService request = new ApiService();

    private Context context;

    private SmsCodeView loginView;

    private RefreshView resultView;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {
        loginView = null;
        resultView = null;
    }

    /**
     * 验证码登录: success → onLoginSuccess, failure → onLoginFailed.
     */
    public void login(HashMap<String, Object> map, Class<Account> cls, boolean isShowProgress) {
        // With no view attached the request is not sent at all, so setLoginView must be called
        // first.
        if (loginView != null) {
            if (isShowProgress) {
                loginView.showLoading();
            }
            request.loginAccount(map, new ResultCallback<Account>() {
                @Override
                public void onError(MidaRioException e) {
                    // Checked again inside the callback because onDestroy may have cleared the
                    // view while the request was in flight. A failure here gives onLoginFailed
                    // without the exception.
                    if (loginView != null) {
                        loginView.hideLoading();
                        loginView.onLoginFailed();
                    }
                }

                @Override
                public void onSuccess(Account account) {
                    // Saved before the view check, so a login that finishes after onDestroy is
                    // still stored.
                    saveAccount(account);
                    if (loginView != null) {
                        loginView.hideLoading();
                        loginView.onLoginSuccess();
                    }
                }
            });
        }
    }

    /**
     * 手势密码登录: success → onLoginSuccess, failure → onError.
     */
    public void gestureLogin(HashMap<String, Object> map, boolean isShowProgress) {
        if (loginView != null) {
            if (isShowProgress) {
                loginView.showLoading();
            }
            request.loginByGesturePwd(map, new ResultCallback<Account>() {
                @Override
                public void onError(MidaRioException e) {
                    if (loginView != null) {
                        loginView.hideLoading();
                        // Unlike code login, a failed gesture login passes the exception on to
                        // onError.
                        loginView.onError(e);
                    }
                }

                @Override
                public void onSuccess(Account account) {
                    saveAccount(account);
                    if (loginView != null) {
                        loginView.hideLoading();
                        loginView.onLoginSuccess();
                    }
                }
            });
        }
    }

    /**
     * 验证登录 (phone and SMS code): success → onLoginValidated.
     */
    public void validateLogin(Map<String, Object> map, Class<UserLoginValidateBean> cls, boolean isShowProgress) {
        // Depends on resultView rather than loginView, so only setResultView enables this request;
        // the map is copied into a HashMap for ApiService.
        if (resultView != null) {
            if (isShowProgress) {
                resultView.showLoading();
            }
            request.validateLogin(new HashMap<>(map), new ResultCallback<UserLoginValidateBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (resultView != null) {
                        resultView.hideLoading();
                        resultView.onError(e);
                    }
                }

                @Override
                public void onSuccess(UserLoginValidateBean bean) {
                    if (resultView != null) {
                        resultView.hideLoading();
                        resultView.onLoginValidated();
                    }
                }
            });
        }
    }

    /** account, phone and shopName come encrypted (CryptoManager mode 0 decrypts them). */
    private void saveAccount(Account account) {
        CryptoManager crypto = CryptoManager.getInstance();
        // A field that crypt cannot decrypt is stored as received, and a null one stays null.
        // Status goes through AccountUtils.parseAccountStatus, and the remaining fields are stored
        // as they come.
        AccountUtils.setAccountInfo(context, crypto.crypt(account.getAccount(), 0, null), crypto.crypt(account.getPhone(), 0, null),
                AccountUtils.parseAccountStatus(account.getStatus()), account.getFailDescription(), account.getMerchantCode(), account.getUserID());
        AccountUtils.setShopName(context, crypto.crypt(account.getShopName(), 0, null));
    }

    public void setLoginView(SmsCodeView loginView) {
        // Set this before calling login or gestureLogin; passing null stops later requests and
        // callback updates.
        this.loginView = loginView;
    }

    public void setResultView(RefreshView resultView) {
        this.resultView = resultView;
    }
}
