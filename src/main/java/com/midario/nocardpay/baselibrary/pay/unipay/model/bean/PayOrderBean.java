/*
 * Plain holder of three order result strings with getters and a logging toString. It does not
 * extend BaseResponseBean, so it has no response code or error message.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

/**
 * 支付页面 paySuccessHandler 传回的订单结果（"00" 为交易成功）
 */
public class PayOrderBean {

    public String status;
    public String transTime;
    public String transSN;

    public String getStatus() {
        return status;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransSN() {
        return transSN;
    }

    @Override
    public String toString() {
        return "PayOrderBean{" +
                "status='" + status + '\'' +
                ", transTime='" + transTime + '\'' +
                ", transSN='" + transSN + '\'' +
                '}';
    }
}
