/*
 * Runs the gesture-password screens: it sends change and query requests through ApiService and
 * reports each outcome to the view attached with setChangeView or setLoginView. A view must be set
 * before calling submit or query, because a null view makes the call return without sending
 * anything. On success, both flows pass the received password through CryptoManager and store the
 * result in AppConfig under the same KEY_GESTURE_PWD entry.
 */
package app.gesture.presenter;

import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.setting.model.bean.ChangeGesturePwdBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.LoginUserGesturePwdBean;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import f.e.a.b.net.api.CryptoManager;
import app.gesture.view.GesturePwdChangeView;
import app.gesture.view.GesturePwdLoginView;
import app.base.log.Logger;
import app.net.service.ResultCallback;
import app.util.AppConfig;
import app.util.PreferenceHelper;
import app.util.Constants;

import java.util.HashMap;

public class GesturePwdPresenter implements PresenterLifecycle {

    private ApiService request = new ApiService();

    private GesturePwdChangeView changeView;

    private GesturePwdLoginView loginView;

    public GesturePwdPresenter() {
    }

    /**
     * Does nothing, so attached views stay referenced; the null checks inside the callbacks only
     * skip work once a setter has been called with null.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 修改手势密码
     */
    public void submitChangeGesturePwd(HashMap<String, Object> map, boolean isShowProgress) {
        if (changeView != null) {
            if (isShowProgress) {
                changeView.showLoading();
            }

            request.changeGesturePassword(map, new ResultCallback<ChangeGesturePwdBean>() {

                @Override
                public void onError(MidaRioException e) {
                    if (changeView != null) {
                        changeView.hideLoading();
                        changeView.onError(e);
                    }
                }

                @Override
                public void onSuccess(ChangeGesturePwdBean bean) {
                    if (changeView != null) {
                        changeView.hideLoading();
                        // Only a status that parses to RESULT_ONE stores the password and notifies
                        // the view. For example, status "1" saves it and calls
                        // onChangeGesturePwdSuccess, while "0" only hides loading and the view
                        // hears nothing more. A non-numeric status makes parseInt throw.
                        if (Integer.parseInt(bean.getStatus()) == Constants.RESULT_ONE) {
                            String pwd = bean.getGesturePwd();
                            // The output of crypt is what gets stored, not the raw value from the
                            // reply.
                            pwd = CryptoManager.getInstance().crypt(pwd, 0, null);
                            Logger.log("GesturePwd", "login gesutre pwd updated");
                            AppConfig.getInstance().putString("KEY_GESTURE_PWD", pwd);
                            changeView.onChangeGesturePwdSuccess();
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取手势密码
     */
    public void queryLoginGesturePwd(HashMap<String, Object> map, boolean isShowProgress) {
        if (loginView != null) {
            if (isShowProgress) {
                loginView.showLoading();
            }
            request.getGesturePassword(map, new ResultCallback<LoginUserGesturePwdBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (loginView != null) {
                        loginView.hideLoading();
                        loginView.onError(e);
                    }
                }

                @Override
                public void onSuccess(LoginUserGesturePwdBean bean) {
                    if (loginView != null) {
                        loginView.hideLoading();
                        String pwd = "";
                        // A null or empty password in the reply counts as no gesture set: the
                        // stored password and the switch-status entry in PreferenceHelper are both
                        // removed, yet onLoginGesturePwdSuccess is still called.
                        if (!TextUtils.isEmpty(bean.getGesturePwd())) {
                            pwd = bean.getGesturePwd();
                            pwd = CryptoManager.getInstance().crypt(pwd, 0, null);
                            Logger.log("GesturePwd", "login gesutre pwd updated");
                            AppConfig.getInstance().putString("KEY_GESTURE_PWD", pwd);
                        } else {
                            AppConfig.getInstance().remove("KEY_GESTURE_PWD");
                            // getInstance ignores its argument and builds from the application
                            // instance, so passing null here works.
                            PreferenceHelper.getInstance(null).remove("KEY_GESTURE_PWD_SWITCH_STATUS");
                        }
                        loginView.onLoginGesturePwdSuccess();
                    }
                }
            });
        }
    }


    public void setChangeView(GesturePwdChangeView changeView) {
        this.changeView = changeView;
    }


    public void setLoginView(GesturePwdLoginView loginView) {
        this.loginView = loginView;
    }
}
