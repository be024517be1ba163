/*
 * Declares two gesture-password requests: one fetches the logged-in user's gesture password and
 * one changes it. Each takes a parameter map, a response class and a ResponseListener typed to the
 * same bean.
 */
package app.gesture.api;

import com.midario.nocardpay.baselibrary.setting.model.bean.ChangeGesturePwdBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.LoginUserGesturePwdBean;

import app.net.ResponseListener;

import java.util.HashMap;

public interface GesturePwdApi {

    /**
     * 获取手势密码
     */
    public void getLoginUserGesturePwd(HashMap<String, Object> map, final Class<LoginUserGesturePwdBean> responseClass, final ResponseListener<LoginUserGesturePwdBean> listener);

    /**
     * 修改手势密码
     */
    public void changeGesturePwd(HashMap<String, Object> map, final Class<ChangeGesturePwdBean> responseClass, final ResponseListener<ChangeGesturePwdBean> listener);

}
