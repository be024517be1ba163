package com.midario.nocardpay.baselibrary.setting.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of changeGesturePwd.do. status is a number as text ("1" = changed); gesturePwd arrives
 * encrypted.
 */
public class ChangeGesturePwdBean extends BaseResponseBean {

    public String status;
    public String gesturePwd;

    public String getStatus() {
        return status;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }
}
