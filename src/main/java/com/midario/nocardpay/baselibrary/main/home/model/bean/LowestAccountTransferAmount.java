package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of zztGetLowestAccountTransferAmount.do: the minimum amounts in cents per pay type.
 */
public class LowestAccountTransferAmount extends BaseResponseBean {

    public double unionPayOnlineAmount;
    public double facePayAmount;

    public double getUnionPayOnlineAmount() {
        return unionPayOnlineAmount;
    }

    public double getFacePayAmount() {
        return facePayAmount;
    }
}
