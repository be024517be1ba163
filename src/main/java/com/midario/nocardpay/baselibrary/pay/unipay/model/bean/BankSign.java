/*
 * Response bean saying whether an agreement must be shown before paying and where its page is;
 * both values stay raw strings.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class BankSign extends BaseResponseBean {

    /**
     * signFlag : "1" 需要签约（显示协议）
     * signUrl : 协议页面地址
     */
    public String signFlag;
    public String signUrl;

    public String getSignFlag() {
        return signFlag;
    }

    public String getSignUrl() {
        return signUrl;
    }
}
