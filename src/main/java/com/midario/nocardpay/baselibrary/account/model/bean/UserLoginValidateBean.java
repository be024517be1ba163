package com.midario.nocardpay.baselibrary.account.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of userLoginValidate.do. Callers only look at the base fields (success or failure).
 */
public class UserLoginValidateBean extends BaseResponseBean {

    public UserLoginValidateBean() {
    }
}
