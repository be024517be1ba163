package com.midario.nocardpay.baselibrary.account.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of zztSendPhoneCode.do. Callers only look at the base fields (success or failure).
 */
public class VerificationCodeBean extends BaseResponseBean {

    public VerificationCodeBean() {
    }
}
