/*
 * Implements the gesture-password requests by passing each call's map, response class and
 * listener, plus a fixed action name, to the inherited postRequest. The two methods differ only in
 * that name and the bean type.
 */
package app.gesture.api.impl;

import android.content.Context;

import com.midario.nocardpay.baselibrary.setting.model.bean.ChangeGesturePwdBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.LoginUserGesturePwdBean;

import app.base2.BaseRequest;
import app.gesture.api.GesturePwdApi;
import app.net.ResponseListener;

import java.util.HashMap;

public class GesturePwdApiImpl extends BaseRequest implements GesturePwdApi {

    /**
     * The Context goes straight to BaseRequest; this class keeps no state of its own.
     */
    public GesturePwdApiImpl(Context context) {
        super(context);
    }

    @Override
    public void getLoginUserGesturePwd(HashMap<String, Object> map, Class<LoginUserGesturePwdBean> responseClass, ResponseListener<LoginUserGesturePwdBean> listener) {
        postRequest(map, responseClass, listener, "getLoginUserGesturePwd.do");
    }

    @Override
    public void changeGesturePwd(HashMap<String, Object> map, Class<ChangeGesturePwdBean> responseClass, ResponseListener<ChangeGesturePwdBean> listener) {
        postRequest(map, responseClass, listener, "changeGesturePwd.do");
    }
}
