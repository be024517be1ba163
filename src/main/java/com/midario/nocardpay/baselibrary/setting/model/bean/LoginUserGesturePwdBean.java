/*
 * Response bean holding one gesture password string, parcelable after its superclass's fields.
 */
package com.midario.nocardpay.baselibrary.setting.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class LoginUserGesturePwdBean extends BaseResponseBean implements Parcelable {

    public String gesturePwd;

    public String getGesturePwd() {
        return gesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data is written first and gesturePwd last, and the Parcel constructor reads in
     * the same order. A new field must be appended at the matching position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.gesturePwd);
    }

    public LoginUserGesturePwdBean() {
    }

    public LoginUserGesturePwdBean(Parcel in) {
        super(in);
        this.gesturePwd = in.readString();
    }

    /**
     * Parcelable factory that delegates to the Parcel constructor.
     */
    public static final Creator<LoginUserGesturePwdBean> CREATOR = new Creator<LoginUserGesturePwdBean>() {
        @Override
        public LoginUserGesturePwdBean createFromParcel(Parcel source) {
            return new LoginUserGesturePwdBean(source);
        }

        @Override
        public LoginUserGesturePwdBean[] newArray(int size) {
            return new LoginUserGesturePwdBean[size];
        }
    };
}
