/*
 * Response bean whose only field, tn, is kept as the raw string from the reply.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class UnionpayTNBean extends BaseResponseBean {

    /**
     * tn : 银联交易流水号（加密），为空时走网页支付
     */
    public String tn;

    public String getTn() {
        return tn;
    }
}
