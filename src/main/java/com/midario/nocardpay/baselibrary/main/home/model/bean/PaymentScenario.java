package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of getPaymentSceneSwitch.do. paymentScene arrives encrypted; decrypted it is "00", "01",
 * "10" or "11".
 */
public class PaymentScenario extends BaseResponseBean {

    public String paymentScene;

    public String getPaymentScene() {
        return paymentScene;
    }
}
