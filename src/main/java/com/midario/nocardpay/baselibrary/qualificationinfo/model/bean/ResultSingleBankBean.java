/*
 * Holds a single bank lookup result as three strings, a code, a name and a message, and makes it
 * Parcelable.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 * 认证银行查询
 */
public class ResultSingleBankBean extends BaseResponseBean implements Parcelable {

    /**
     * bankCode : 404
     * bankName : 中国银行
     * message : 查询成功
     */

   public String bankCode;
   public String bankName;
   public String message;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getMessage() {
        return message;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints the three fields; null values show as null inside quotes.
        return "ResultSingleBankBean{" +
                "bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public ResultSingleBankBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flattened form is bankCode, bankName, message, in that order, with no superclass
        // write before them.
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.message);
    }

    /**
     * Reads the three strings in the order they were written, without super(in). Adding a
     * superclass call on one side only would misalign every read.
     */
    public ResultSingleBankBean(Parcel in) {
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.message = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Creator<ResultSingleBankBean> CREATOR = new Creator<ResultSingleBankBean>() {
        @Override
        public ResultSingleBankBean createFromParcel(Parcel source) {
            return new ResultSingleBankBean(source);
        }

        @Override
        public ResultSingleBankBean[] newArray(int size) {
            return new ResultSingleBankBean[size];
        }
    };
}
