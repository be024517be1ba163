package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of getPaymentTypeList.do (Volley request only). No caller reads a field.
 */
public class PaymentTypeListBean extends BaseResponseBean {

    public PaymentTypeListBean() {
    }
}
