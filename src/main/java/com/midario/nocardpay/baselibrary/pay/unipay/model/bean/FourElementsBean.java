/*
 * Holds the result of a four-elements check: status, card number, transaction serial and time, and
 * a message, on top of the responseCode and errMessage it inherits from BaseResponseBean. The
 * public fields and their getters and setters read and write the same values.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public  class FourElementsBean extends BaseResponseBean {

    public String status;
    public String cardNo;
    public String transSN;
    public String transTime;
    public String message;

    public String getCardNo() {
        return cardNo;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTransSN() {
        return transSN;
    }

    public String getTransTime() {
        return transTime;
    }


    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransSN(String transSN) {
        this.transSN = transSN;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    @Override
    public String toString() {
        // Prints the five own fields and then the two inherited ones, each in single quotes; a
        // null field prints as the text null.
        return "FourElementsBean{" +
                "status='" + status + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", transSN='" + transSN + '\'' +
                ", transTime='" + transTime + '\'' +
                ", message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", errMessage='" + errMessage + '\'' +
                '}';
    }
}
