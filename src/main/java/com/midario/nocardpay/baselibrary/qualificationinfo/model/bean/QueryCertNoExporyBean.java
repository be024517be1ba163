/*
 * Response bean for the certificate expiry check, keeping the status and the message to show as
 * raw strings.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * Reply of zztQueryCertNoExpiryDate.do. Status "01" or "03" shows remindMessage.
 */
public class QueryCertNoExporyBean extends BaseResponseBean {

    public String status;
    public String remindMessage;

    public String getStatus() {
        return status;
    }

    public String getRemindMessage() {
        return remindMessage;
    }

    @Override
    public String toString() {
        // Also prints the inherited responseCode and errMessage, so one log line shows the whole
        // reply.
        return "QueryCertNoExporyBean{status='" + status + "', remindMessage='" + remindMessage
                + "', responseCode='" + responseCode + "', errMessage='" + errMessage + "'}";
    }
}
