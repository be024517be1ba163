package com.midario.nocardpay.baselibrary.notification.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.List;

/**
 * Reply of getUserNotices.do: the notices newer than the updateTime sent, plus the time to send
 * next.
 */
public class UserNoticeBean extends BaseResponseBean {

    public String lastUpdateTime;
    public List<NoticeBody> list;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<NoticeBody> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "UserNoticeBean{lastUpdateTime='" + lastUpdateTime + "', list=" + list
                + ", responseCode='" + responseCode + "', errMessage='" + errMessage + "'}";
    }
}
