/*
 * Carries one merchant's profile as strings: identity, contact, shop, province and area, bank and
 * sub-branch details, a status and a failure description. It extends BaseResponseBean and
 * implements Parcelable, so it can travel between Android components inside an Intent or Bundle.
 * writeToParcel and the Parcel constructor are a pair that must write and read the same fifteen
 * fields in the same order. CREATOR is how Android reaches that constructor. The no-argument
 * constructor and the setters let callers fill the object one field at a time.
 */
package com.midario.nocardpay.baselibrary.main.mine.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class MerchInfo extends BaseResponseBean implements Parcelable {

    /**
     * Every field is a plain String that stays null until set. Status is kept as text, with no
     * meaning attached to it in this class.
     */
    public String areaId;
    public String areaName;
    public String bankCode;
    public String bankName;
    public String cardNum;
    public String certNo;
    public String name;
    public String phone;
    public String provinceId;
    public String provinceName;
    public String shopName;
    public String status;
    public String subBankCode;
    public String subBranchName;
    /**
     * This field is written and read last in the parcel order.
     */
    public String failDescpriction;

    /**
     * The getters return the stored reference directly, including null.
     */
    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getFailDescpriction() {
        return failDescpriction;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }

    public String getSubBankCode() {
        return subBankCode;
    }

    public String getSubBranchName() {
        return subBranchName;
    }

    /**
     * The setters store the value as given, with no validation or trimming.
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setFailDescpriction(String failDescpriction) {
        this.failDescpriction = failDescpriction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubBankCode(String subBankCode) {
        this.subBankCode = subBankCode;
    }

    public void setSubBranchName(String subBranchName) {
        this.subBranchName = subBranchName;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order; a null field prints as the text null
        // inside its quotes.
        return "MerchInfo{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", certNo='" + certNo + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", shopName='" + shopName + '\'' +
                ", status='" + status + '\'' +
                ", subBankCode='" + subBankCode + '\'' +
                ", subBranchName='" + subBranchName + '\'' +
                ", failDescpriction='" + failDescpriction + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor reads in exactly this sequence,
        // so any added, removed or reordered field must be changed there too, or every later field
        // lands in the wrong slot. Only fields declared in this class are written; anything held
        // in BaseResponseBean is not carried across.
        dest.writeString(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.cardNum);
        dest.writeString(this.certNo);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeString(this.shopName);
        dest.writeString(this.status);
        dest.writeString(this.subBankCode);
        dest.writeString(this.subBranchName);
        dest.writeString(this.failDescpriction);
    }

    /**
     * Creates an empty object for callers that fill it through the setters.
     */
    public MerchInfo() {
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; a null written there comes
     * back as null.
     */
    public MerchInfo(Parcel in) {
        this.areaId = in.readString();
        this.areaName = in.readString();
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.cardNum = in.readString();
        this.certNo = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.provinceId = in.readString();
        this.provinceName = in.readString();
        this.shopName = in.readString();
        this.status = in.readString();
        this.subBankCode = in.readString();
        this.subBranchName = in.readString();
        this.failDescpriction = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild a MerchInfo from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<MerchInfo> CREATOR = new Creator<MerchInfo>() {
        @Override
        public MerchInfo createFromParcel(Parcel source) {
            return new MerchInfo(source);
        }

        @Override
        public MerchInfo[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for the framework to
            // fill.
            return new MerchInfo[size];
        }
    };
}
