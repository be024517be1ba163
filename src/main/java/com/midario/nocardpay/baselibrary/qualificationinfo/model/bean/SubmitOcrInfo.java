/*
 * Holds the identity-document fields of a response (name, sex, nation, birthday, address,
 * certificate number, issuing authority, issue and expiry dates) plus recommender details, and
 * carries them across an Android Parcel. writeToParcel first lets BaseResponseBean write its own
 * state and then appends the eleven strings. The Parcel constructor reads the base state through
 * super(in) and then the same eleven strings in the same order. CREATOR rebuilds instances through
 * that constructor, and the fields are public as well as exposed by plain getters and setters.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class SubmitOcrInfo extends BaseResponseBean {
    /**
     * Every field defaults to null, and Parcel.writeString and readString carry null through, so
     * an unset field is still null after a round trip.
     */
    public String address;
    public String birthday;
    public String certNo;
    public String nation;
    public String sex;
    public String realName;
    public String issueAuthority;
    public String issueDate;
    public String expireDate;
    public String recommender;
    public String recommenderDesc;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getNation() {
        return nation;
    }

    public String getRealName() {
        return realName;
    }

    public String getRecommender() {
        return recommender;
    }

    public String getRecommenderDesc() {
        return recommenderDesc;
    }

    public String getSex() {
        return sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setRecommenderDesc(String recommenderDesc) {
        this.recommenderDesc = recommenderDesc;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        // Zero reports that the marshalled form holds no special contents such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class state must be written first because the Parcel constructor calls super(in)
        // before reading these strings. The eleven writes below must match the reads there exactly
        // in order, or each field would receive its neighbour's value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeString(this.birthday);
        dest.writeString(this.certNo);
        dest.writeString(this.nation);
        dest.writeString(this.sex);
        dest.writeString(this.realName);
        dest.writeString(this.issueAuthority);
        dest.writeString(this.issueDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.recommender);
        dest.writeString(this.recommenderDesc);
    }

    /**
     * The no-argument constructor leaves every field null until it is set.
     */
    public SubmitOcrInfo() {
    }

    public SubmitOcrInfo(Parcel in) {
        super(in);
        this.address = in.readString();
        this.birthday = in.readString();
        this.certNo = in.readString();
        this.nation = in.readString();
        this.sex = in.readString();
        this.realName = in.readString();
        this.issueAuthority = in.readString();
        this.issueDate = in.readString();
        this.expireDate = in.readString();
        this.recommender = in.readString();
        this.recommenderDesc = in.readString();
    }

    /**
     * Android finds the Parcelable creator by this field name; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<SubmitOcrInfo> CREATOR = new Parcelable.Creator<SubmitOcrInfo>() {
        @Override
        public SubmitOcrInfo createFromParcel(Parcel source) {
            return new SubmitOcrInfo(source);
        }

        @Override
        public SubmitOcrInfo[] newArray(int size) {
            return new SubmitOcrInfo[size];
        }
    };
}
