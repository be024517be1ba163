package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of getMerchRateAndActualAmount.do. All four values arrive encrypted; the amounts are in
 * cents once decrypted.
 */
public class RateBean extends BaseResponseBean {

    public String feeIncrement;
    public String feeAmount;
    public String actualAmount;
    public String feeRate;

    public String getFeeIncrement() {
        return feeIncrement;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public String getFeeRate() {
        return feeRate;
    }
}
