package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of deleteHistoryBankCardList.do. No caller reads a field.
 */
public class HistoryBankCardDelBean extends BaseResponseBean {

    public HistoryBankCardDelBean() {
    }
}
