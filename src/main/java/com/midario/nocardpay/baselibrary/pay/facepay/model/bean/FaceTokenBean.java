package com.midario.nocardpay.baselibrary.pay.facepay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * faceLiveVerifyToken.do: the bizToken of one token liveness.
 */
public class FaceTokenBean extends BaseResponseBean {
    public String bizToken;

    public String getBizToken() {
        return bizToken;
    }
}
