/*
 * Carries the full qualification record returned by a query: identity details, picture references
 * with their review status, bank and branch details, region ids and names, shop and business data,
 * contact address parts and two date strings. Every one of the 38 own fields is a String,
 * including the status fields, so codes stay as text and are never converted here. It extends
 * BaseResponseBean and implements Parcelable. writeToParcel writes the superclass state first and
 * then all 38 strings, and the Parcel constructor reads them back in the same order, so the two
 * lists must always change together.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class QualificationQueryBean extends BaseResponseBean implements Parcelable {

    /**
     * provinceId and provinceName, like areaId and areaName, are stored separately. Nothing here
     * keeps an id and its name consistent, so calling the setter for one leaves the other
     * unchanged.
     */
    public String provinceId;
    public String phone;
    /**
     * Status values such as this one are Strings here, unlike the int picture statuses in
     * IDCardStatus, so a missing value is null rather than a default number.
     */
    public String frontCCPicStatus;
    public String bankOfDeposit;
    public String provinceName;
    public String backCCPicStatus;
    public String areaId;
    public String subBranchName;
    /**
     * The spelling failDescpriction is used by the field, its getter, its setter and its toString
     * label. Renaming it means touching every one of those places.
     */
    public String failDescpriction;
    /**
     * Each picture field pairs with a status field of the same stem: frontCCPic, backCCPic,
     * holdPic, bLicensePic and companyPic, five pairs in all. Each pair is set independently.
     */
    public String bLicensePic;
    public String name;
    public String frontCCPic;
    public String certStatus;
    public String subBankCode;
    /**
     * cardNum is kept as text, so leading zeros and long digit runs survive without numeric
     * overflow.
     */
    public String cardNum;
    public String bankInfoStatus;
    public String status;
    public String holdPicStatus;
    public String bLicensePicStatus;
    public String bankName;
    public String companyPic;
    public String bankCode;
    public String backCCPic;
    public String companyPicStatus;
    public String areaName;
    public String shopName;
    public String certNo;
    public String holdPic;
    public String auditInfo;
    public String recommender;
    public String businessScope;
    public String occupation;
    /**
     * linkProvice, linkCity, linkCounty and linkAddress are independent strings. No code here
     * relates them to provinceId or areaId.
     */
    public String linkProvice;
    public String linkCity;
    public String linkCounty;
    public String linkAddress;
    /**
     * Both dates stay as raw strings; nothing in this class parses or checks their format, so any
     * comparison between them would be a text comparison.
     */
    public String issueDate;
    public String expireDate;

    /**
     * The accessors below return and assign fields directly, with no validation. A null value
     * passes through unchanged.
     */
    public String getProvinceId() {
        return provinceId;
    }

    public String getPhone() {
        return phone;
    }

    public String getFrontCCPicStatus() {
        return frontCCPicStatus;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getBackCCPicStatus() {
        return backCCPicStatus;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getSubBranchName() {
        return subBranchName;
    }

    public String getFailDescpriction() {
        return failDescpriction;
    }

    /**
     * getBLicensePic and getbLicensePic, further down, read the same field, so both spellings
     * always return the same value.
     */
    public String getBLicensePic() {
        return bLicensePic;
    }

    public String getName() {
        return name;
    }

    public String getFrontCCPic() {
        return frontCCPic;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getSubBankCode() {
        return subBankCode;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getBankInfoStatus() {
        return bankInfoStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getHoldPicStatus() {
        return holdPicStatus;
    }

    /**
     * Reads the same field as getbLicensePicStatus below.
     */
    public String getBLicensePicStatus() {
        return bLicensePicStatus;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCompanyPic() {
        return companyPic;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBackCCPic() {
        return backCCPic;
    }

    public String getCompanyPicStatus() {
        return companyPicStatus;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getHoldPic() {
        return holdPic;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getRecommender() {
        return recommender;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getLinkProvice() {
        return linkProvice;
    }

    public String getLinkCity() {
        return linkCity;
    }

    public String getLinkCounty() {
        return linkCounty;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFrontCCPicStatus(String frontCCPicStatus) {
        this.frontCCPicStatus = frontCCPicStatus;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setBackCCPicStatus(String backCCPicStatus) {
        this.backCCPicStatus = backCCPicStatus;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setSubBranchName(String subBranchName) {
        this.subBranchName = subBranchName;
    }

    public void setFailDescpriction(String failDescpriction) {
        this.failDescpriction = failDescpriction;
    }

    /**
     * setBLicensePic and setbLicensePic both write bLicensePic, so a call to either one is seen by
     * both getters.
     */
    public void setBLicensePic(String bLicensePic) {
        this.bLicensePic = bLicensePic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFrontCCPic(String frontCCPic) {
        this.frontCCPic = frontCCPic;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setSubBankCode(String subBankCode) {
        this.subBankCode = subBankCode;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setBankInfoStatus(String bankInfoStatus) {
        this.bankInfoStatus = bankInfoStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHoldPicStatus(String holdPicStatus) {
        this.holdPicStatus = holdPicStatus;
    }

    public void setBLicensePicStatus(String bLicensePicStatus) {
        this.bLicensePicStatus = bLicensePicStatus;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCompanyPic(String companyPic) {
        this.companyPic = companyPic;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBackCCPic(String backCCPic) {
        this.backCCPic = backCCPic;
    }

    public void setCompanyPicStatus(String companyPicStatus) {
        this.companyPicStatus = companyPicStatus;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setHoldPic(String holdPic) {
        this.holdPic = holdPic;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setLinkProvice(String linkProvice) {
        this.linkProvice = linkProvice;
    }

    public void setLinkCity(String linkCity) {
        this.linkCity = linkCity;
    }

    public void setLinkCounty(String linkCounty) {
        this.linkCounty = linkCounty;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Lower-case-b twin of getBLicensePic. If the field is renamed, both methods must keep
     * pointing at it.
     */
    public String getbLicensePic() {
        return bLicensePic;
    }

    public String getbLicensePicStatus() {
        return bLicensePicStatus;
    }

    public void setbLicensePic(String bLicensePic) {
        this.bLicensePic = bLicensePic;
    }

    /**
     * Twin of setBLicensePicStatus. Both write bLicensePicStatus, so whichever call runs last
     * wins.
     */
    public void setbLicensePicStatus(String bLicensePicStatus) {
        this.bLicensePicStatus = bLicensePicStatus;
    }

    @Override
    public String toString() {
        // Lists all 38 fields in declaration order. Null fields print as null inside quotes, so an
        // absent value and the literal text "null" look alike. Phone, certNo and cardNum appear in
        // full.
        return "QualificationQueryBean{" +
                "provinceId='" + provinceId + '\'' +
                ", phone='" + phone + '\'' +
                ", frontCCPicStatus='" + frontCCPicStatus + '\'' +
                ", bankOfDeposit='" + bankOfDeposit + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", backCCPicStatus='" + backCCPicStatus + '\'' +
                ", areaId='" + areaId + '\'' +
                ", subBranchName='" + subBranchName + '\'' +
                ", failDescpriction='" + failDescpriction + '\'' +
                ", bLicensePic='" + bLicensePic + '\'' +
                ", name='" + name + '\'' +
                ", frontCCPic='" + frontCCPic + '\'' +
                ", certStatus='" + certStatus + '\'' +
                ", subBankCode='" + subBankCode + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", bankInfoStatus='" + bankInfoStatus + '\'' +
                ", status='" + status + '\'' +
                ", holdPicStatus='" + holdPicStatus + '\'' +
                ", bLicensePicStatus='" + bLicensePicStatus + '\'' +
                ", bankName='" + bankName + '\'' +
                ", companyPic='" + companyPic + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", backCCPic='" + backCCPic + '\'' +
                ", companyPicStatus='" + companyPicStatus + '\'' +
                ", areaName='" + areaName + '\'' +
                ", shopName='" + shopName + '\'' +
                ", certNo='" + certNo + '\'' +
                ", holdPic='" + holdPic + '\'' +
                ", auditInfo='" + auditInfo + '\'' +
                ", recommender='" + recommender + '\'' +
                ", businessScope='" + businessScope + '\'' +
                ", occupation='" + occupation + '\'' +
                ", linkProvice='" + linkProvice + '\'' +
                ", linkCity='" + linkCity + '\'' +
                ", linkCounty='" + linkCounty + '\'' +
                ", linkAddress='" + linkAddress + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                '}';
    }

    /**
     * Leaves every own field null.
     */
    public QualificationQueryBean() {
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state must be written before the own fields because the Parcel constructor
        // calls super(in) first.
        super.writeToParcel(dest, flags);
        // The order below is the order on the wire. Example: suppose a new field is written right
        // after phone but read after provinceName. Then frontCCPicStatus would receive the new
        // value, bankOfDeposit and provinceName would each take the value written before them, and
        // the new field would get provinceName's value. Reads after that would line up again.
        dest.writeString(this.provinceId);
        dest.writeString(this.phone);
        dest.writeString(this.frontCCPicStatus);
        dest.writeString(this.bankOfDeposit);
        dest.writeString(this.provinceName);
        dest.writeString(this.backCCPicStatus);
        dest.writeString(this.areaId);
        dest.writeString(this.subBranchName);
        dest.writeString(this.failDescpriction);
        dest.writeString(this.bLicensePic);
        dest.writeString(this.name);
        dest.writeString(this.frontCCPic);
        dest.writeString(this.certStatus);
        dest.writeString(this.subBankCode);
        dest.writeString(this.cardNum);
        dest.writeString(this.bankInfoStatus);
        dest.writeString(this.status);
        dest.writeString(this.holdPicStatus);
        dest.writeString(this.bLicensePicStatus);
        dest.writeString(this.bankName);
        dest.writeString(this.companyPic);
        dest.writeString(this.bankCode);
        dest.writeString(this.backCCPic);
        dest.writeString(this.companyPicStatus);
        dest.writeString(this.areaName);
        dest.writeString(this.shopName);
        dest.writeString(this.certNo);
        dest.writeString(this.holdPic);
        dest.writeString(this.auditInfo);
        dest.writeString(this.recommender);
        dest.writeString(this.businessScope);
        dest.writeString(this.occupation);
        dest.writeString(this.linkProvice);
        dest.writeString(this.linkCity);
        dest.writeString(this.linkCounty);
        dest.writeString(this.linkAddress);
        dest.writeString(this.issueDate);
        // expireDate is the last slot. A new field appended here must also be read after
        // expireDate at the end of the constructor.
        dest.writeString(this.expireDate);
    }

    public QualificationQueryBean(Parcel in) {
        // Must mirror writeToParcel: super(in) consumes the superclass slots, then 38 readString
        // calls take the strings in the order they were written.
        super(in);
        this.provinceId = in.readString();
        this.phone = in.readString();
        this.frontCCPicStatus = in.readString();
        this.bankOfDeposit = in.readString();
        this.provinceName = in.readString();
        this.backCCPicStatus = in.readString();
        this.areaId = in.readString();
        this.subBranchName = in.readString();
        this.failDescpriction = in.readString();
        this.bLicensePic = in.readString();
        this.name = in.readString();
        this.frontCCPic = in.readString();
        this.certStatus = in.readString();
        this.subBankCode = in.readString();
        this.cardNum = in.readString();
        this.bankInfoStatus = in.readString();
        this.status = in.readString();
        this.holdPicStatus = in.readString();
        this.bLicensePicStatus = in.readString();
        this.bankName = in.readString();
        this.companyPic = in.readString();
        this.bankCode = in.readString();
        this.backCCPic = in.readString();
        this.companyPicStatus = in.readString();
        this.areaName = in.readString();
        this.shopName = in.readString();
        this.certNo = in.readString();
        this.holdPic = in.readString();
        this.auditInfo = in.readString();
        this.recommender = in.readString();
        this.businessScope = in.readString();
        this.occupation = in.readString();
        this.linkProvice = in.readString();
        this.linkCity = in.readString();
        this.linkCounty = in.readString();
        this.linkAddress = in.readString();
        this.issueDate = in.readString();
        // This final read pairs with the final write of expireDate, leaving the Parcel positioned
        // just past this object's data.
        this.expireDate = in.readString();
    }

    /**
     * The framework looks up this public static CREATOR to rebuild the type from a Parcel.
     */
    public static final Creator<QualificationQueryBean> CREATOR = new Creator<QualificationQueryBean>() {
        @Override
        public QualificationQueryBean createFromParcel(Parcel source) {
            return new QualificationQueryBean(source);
        }

        @Override
        public QualificationQueryBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for use by the framework.
            return new QualificationQueryBean[size];
        }
    };
}
