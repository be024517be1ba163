/*
 * Holds the outcome of a three-element check (a status, a card number, a transaction serial and
 * time, and a message) and moves it through an Android Parcel. Unlike SubmitOcrInfo, writeToParcel
 * and the Parcel constructor handle only these five strings and do not call the base class, so
 * state held by BaseResponseBean is not part of the parcel. toString prints all five fields.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class ThreeElementResult extends BaseResponseBean implements Parcelable {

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order status, cardNo, transSN, transTime, message must match the read order in
        // the Parcel constructor, so a change to one needs the same change to the other.
        dest.writeString(this.status);
        dest.writeString(this.cardNo);
        dest.writeString(this.transSN);
        dest.writeString(this.transTime);
        dest.writeString(this.message);
    }

    public ThreeElementResult() {
    }

    public ThreeElementResult(Parcel in) {
        this.status = in.readString();
        this.cardNo = in.readString();
        this.transSN = in.readString();
        this.transTime = in.readString();
        this.message = in.readString();
    }

    /**
     * Parcelable requires this field; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ThreeElementResult> CREATOR = new Creator<ThreeElementResult>() {
        @Override
        public ThreeElementResult createFromParcel(Parcel source) {
            return new ThreeElementResult(source);
        }

        @Override
        public ThreeElementResult[] newArray(int size) {
            return new ThreeElementResult[size];
        }
    };

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. status='null'.
        return "ThreeElementResult{" +
                "status='" + status + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", transSN='" + transSN + '\'' +
                ", transTime='" + transTime + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
