/*
 * Holds the face-verification reply that the payment fragment reads: a status the fragment
 * decrypts, a random string, a signature and a message, on top of the base response fields. It
 * carries these through a Parcel.
 */
package com.midario.nocardpay.baselibrary.pay.facepay.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class FaceVerifBean extends BaseResponseBean {
    public String status;
    public String randomStr;
    public String signature;
    public String message;

    public String getMessage() {
        return message;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FaceVerifBean{" +
                "status='" + status + '\'' +
                ", randomStr='" + randomStr + '\'' +
                ", signature='" + signature + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first and the four strings follow in a fixed order. The
        // Parcel constructor reads them back in that same order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
        dest.writeString(this.randomStr);
        dest.writeString(this.signature);
        dest.writeString(this.message);
    }

    public FaceVerifBean() {
    }

    /**
     * CREATOR uses this to rebuild an instance. Reading in any order other than the write order
     * would shift values into the wrong fields.
     */
    public FaceVerifBean(Parcel in) {
        super(in);
        this.status = in.readString();
        this.randomStr = in.readString();
        this.signature = in.readString();
        this.message = in.readString();
    }

    /**
     * Lets Android rebuild single instances and sized arrays of this bean from a Parcel.
     */
    public static final Parcelable.Creator<FaceVerifBean> CREATOR = new Parcelable.Creator<FaceVerifBean>() {
        @Override
        public FaceVerifBean createFromParcel(Parcel source) {
            return new FaceVerifBean(source);
        }

        @Override
        public FaceVerifBean[] newArray(int size) {
            return new FaceVerifBean[size];
        }
    };
}
