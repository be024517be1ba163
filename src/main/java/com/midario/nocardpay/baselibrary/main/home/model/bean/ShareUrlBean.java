/*
 * Holds the single field of the share-pay reply; getPayUrl hands it back as sent, so callers
 * decrypt it.
 */
package com.midario.nocardpay.baselibrary.main.home.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of getSharePayUrl.do. payUrl arrives encrypted.
 */
public class ShareUrlBean extends BaseResponseBean {

    public String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
