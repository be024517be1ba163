/*
 * A response envelope holding a code and a message that can be passed between Android components
 * as a Parcelable. The parcel constructor reads the two strings back in the same order
 * writeToParcel writes them.
 */
package com.midario.nocardpay.baselibrary.commbase.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseResponseBean implements Parcelable {
    /**
     * 返回码
     */
    public String responseCode;

    /**
     * 返回消息
     */
    public String errMessage;

    public BaseResponseBean() {

    }

    /**
     * Counts as success when either field is null or empty. For example, responseCode "E01" with
     * an empty errMessage returns true; the result is false only when both are present.
     */
    public boolean isRequstSuccess() {

        return TextUtils.isEmpty(responseCode) || TextUtils.isEmpty(errMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseCode);
        dest.writeString(this.errMessage);
    }

    public BaseResponseBean(Parcel in) {
        this.responseCode = in.readString();
        this.errMessage = in.readString();
    }

}
