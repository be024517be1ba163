package com.midario.nocardpay.baselibrary.lottery.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of getLotteryStatus.do. Status 1 shows the lottery entry.
 */
public class LotteryStatus extends BaseResponseBean {

    public int status;

    public int getStatus() {
        return status;
    }
}
