/*
 * Holds the user profile returned by login and carries it between Android components as a
 * Parcelable. The string fields are filled through the setters or direct assignment. writeToParcel
 * and the Parcel constructor stream them in the same fixed order, after the BaseResponseBean part.
 * CREATOR is what the framework uses to rebuild an instance from a Parcel.
 */
package com.midario.nocardpay.baselibrary.account.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

/**
 *  登录返回的用户信息标签
 */

public class Account extends BaseResponseBean {
    public String realName;
    public String account;
    public String gesturePwd;
    public String merchantCode;
    public String phone;
    public String sessionID;
    public String shopName;
    public String status;
    public String userID;

    public String failDescription;
    public String passwdStatus;
    //推荐人
    public String recommender;

    public String getAccount() {
        return account;
    }

    public String getFailDescription() {
        return failDescription;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getPasswdStatus() {
        return passwdStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getRecommender() {
        return recommender;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }

    public String getUserID() {
        return userID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFailDescription(String failDescription) {
        this.failDescription = failDescription;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setPasswdStatus(String passwdStatus) {
        this.passwdStatus = passwdStatus;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "Account{" +
                "account='" + account + '\'' +
                ", gesturePwd='" + gesturePwd + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", phone='" + phone + '\'' +
                ", sessionID='" + sessionID + '\'' +
                ", shopName='" + shopName + '\'' +
                ", status='" + status + '\'' +
                ", userID='" + userID + '\'' +
                ", failDescription='" + failDescription + '\'' +
                ", passwdStatus='" + passwdStatus + '\'' +
                ", recommender='" + recommender + '\'' +
                '}';
    }

    /**
     * Writes the parent's fields first, then the twelve strings in a fixed order. The Parcel
     * constructor reads them back by position, so adding, removing or reordering a field here
     * needs the same change there. Otherwise every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.account);
        dest.writeString(this.gesturePwd);
        dest.writeString(this.merchantCode);
        dest.writeString(this.phone);
        dest.writeString(this.sessionID);
        dest.writeString(this.shopName);
        dest.writeString(this.status);
        dest.writeString(this.userID);
        dest.writeString(this.failDescription);
        dest.writeString(this.passwdStatus);
        dest.writeString(this.recommender);
        // realName is written last, so the constructor must also read it last.
        dest.writeString(this.realName);
    }

    /**
     * Used when building an instance in code; every field stays null until it is set.
     */
    public Account() {
    }

    /**
     * super(in) must run first so the parent consumes its own values before these twelve reads,
     * which mirror writeToParcel one to one. A string written as null is read back as null.
     */
    public Account(Parcel in) {
        super(in);
        this.account = in.readString();
        this.gesturePwd = in.readString();
        this.merchantCode = in.readString();
        this.phone = in.readString();
        this.sessionID = in.readString();
        this.shopName = in.readString();
        this.status = in.readString();
        this.userID = in.readString();
        this.failDescription = in.readString();
        this.passwdStatus = in.readString();
        this.recommender = in.readString();
        this.realName = in.readString();
    }

    /**
     * Required by Parcelable: the framework calls createFromParcel when unpacking an Account from
     * an Intent or Bundle, and newArray when it unpacks an array of them.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
