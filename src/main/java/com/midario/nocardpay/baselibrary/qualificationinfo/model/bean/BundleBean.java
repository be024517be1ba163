/*
 * Parcelable carrier for one merchant's qualification details: identity, settlement card,
 * head-office and branch bank, picture references with their status values, shop and occupation
 * data, contact address and certificate validity dates. Every field is a public String, also
 * exposed through plain getters and setters. writeToParcel and the Parcel constructor move all 28
 * fields in one fixed order. The parcel carries no field names, so those two methods must always
 * change together.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class BundleBean implements Parcelable {
	/**
	 * 证件姓名
	 */
	public String name;
	/**
	 * 证件身份证号码
	 */
	public String certNo;
	/**
	 * 银行卡号
	 */
	public String cardNo;
	// ==============================银行信息=======================================
	/**
	 * 开户行银行总行代码
	 */
	public String bankCode;
	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 开户行银行代码
	 */
	public String subBankCode;
	/**
	 * 银行名称
	 */
	public String subBankName;
	/**
	 * Sits eighth in the parcel order, right after the four bank fields.
	 */
	public String shareCode;
	/**
	 * 正面图片
	 */
	public String frontCCPic;
	/**
	 * 正面图片状态
	 */
	public String frontCCPicStatus;
	/**
	 * 反面图片
	 */
	public String backCCPic;
	/**
	 * 反面图片状态
	 */
	public String backCCPicStatus;
	/**
	 * 手持图片
	 */
	public String holdPic;
	/**
	 * 手持图片状态
	 */
	public String holdPicStatus;
	/**
	 * 审核信息
	 */
	public String auditInfo;
	/**
	 * 商铺名称
	 */
	public String shopName;
	/**
	 * 从业年限
	 */
	public String scopeOfExperience;
	/**
	 * 公司照片状态
	 */
	public String companyPicStatus;
	/**
	 * 公司照片
	 */
	public String companyPic;
	/**
	 * 营业执照照片状态
	 */
	public String BLicensePicStatus;
	/**
	 * 营业执照照片
	 */
	public String BLicensePic;
	/**
	 *从事职业
	 */
	public String occupation;
	/**
	 * 联系地址：省、市、县及详细地址
	 */
	public String linkProvice;
	/**
	 * linkCity, linkCounty and linkAddress complete the contact address begun by linkProvice and
	 * are parceled in that same order.
	 */
	public String linkCity;
	public String linkCounty;
	public String linkAddress;
	/**
	 * 证件有效期起始
	 */
	public String issueDate;
	/**
	 * 证件有效期结束
	 */
	public String expireDate;
	// =====================================================================


	public BundleBean() {
		// Only Object's constructor runs here, so every field stays null until it is set; the
		// Parcel constructor is the other way to build an instance.
		super();
	}

	/**
	 * Getters and setters are bare field access with no validation. Because the fields are public,
	 * code can also change values directly and bypass them.
	 */
	public String getAuditInfo() {
		return auditInfo;
	}

	public String getBLicensePic() {
		return BLicensePic;
	}

	public String getBLicensePicStatus() {
		return BLicensePicStatus;
	}

	public String getBackCCPic() {
		return backCCPic;
	}

	public String getBackCCPicStatus() {
		return backCCPicStatus;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCertNo() {
		return certNo;
	}

	public String getCompanyPic() {
		return companyPic;
	}

	public String getCompanyPicStatus() {
		return companyPicStatus;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getFrontCCPic() {
		return frontCCPic;
	}

	public String getFrontCCPicStatus() {
		return frontCCPicStatus;
	}

	public String getHoldPic() {
		return holdPic;
	}

	public String getHoldPicStatus() {
		return holdPicStatus;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public String getLinkCity() {
		return linkCity;
	}

	public String getLinkCounty() {
		return linkCounty;
	}

	public String getLinkProvice() {
		return linkProvice;
	}

	public String getName() {
		return name;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getScopeOfExperience() {
		return scopeOfExperience;
	}

	public String getShareCode() {
		return shareCode;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSubBankCode() {
		return subBankCode;
	}

	public String getSubBankName() {
		return subBankName;
	}

	public void setAuditInfo(String auditInfo) {
		this.auditInfo = auditInfo;
	}

	/**
	 * The parameter starts in lower case, so it does not shadow the field and BLicensePic is
	 * assigned without this.
	 */
	public void setBLicensePic(String bLicensePic) {
		BLicensePic = bLicensePic;
	}

	public void setBLicensePicStatus(String bLicensePicStatus) {
		BLicensePicStatus = bLicensePicStatus;
	}

	public void setBackCCPic(String backCCPic) {
		this.backCCPic = backCCPic;
	}

	public void setBackCCPicStatus(String backCCPicStatus) {
		this.backCCPicStatus = backCCPicStatus;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public void setCompanyPic(String companyPic) {
		this.companyPic = companyPic;
	}

	public void setCompanyPicStatus(String companyPicStatus) {
		this.companyPicStatus = companyPicStatus;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setFrontCCPic(String frontCCPic) {
		this.frontCCPic = frontCCPic;
	}

	public void setFrontCCPicStatus(String frontCCPicStatus) {
		this.frontCCPicStatus = frontCCPicStatus;
	}

	public void setHoldPic(String holdPic) {
		this.holdPic = holdPic;
	}

	public void setHoldPicStatus(String holdPicStatus) {
		this.holdPicStatus = holdPicStatus;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public void setLinkCity(String linkCity) {
		this.linkCity = linkCity;
	}

	public void setLinkCounty(String linkCounty) {
		this.linkCounty = linkCounty;
	}

	public void setLinkProvice(String linkProvice) {
		this.linkProvice = linkProvice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setScopeOfExperience(String scopeOfExperience) {
		this.scopeOfExperience = scopeOfExperience;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setSubBankCode(String subBankCode) {
		this.subBankCode = subBankCode;
	}

	public void setSubBankName(String subBankName) {
		this.subBankName = subBankName;
	}

	/**
	 * Prints all 28 fields in declaration order; unset fields appear as "null".
	 */
	@NotNull
	@Override
	public String toString() {
		return "BundleBean{" +
				"name='" + name + '\'' +
				", certNo='" + certNo + '\'' +
				", cardNo='" + cardNo + '\'' +
				", bankCode='" + bankCode + '\'' +
				", bankName='" + bankName + '\'' +
				", subBankCode='" + subBankCode + '\'' +
				", subBankName='" + subBankName + '\'' +
				", shareCode='" + shareCode + '\'' +
				", frontCCPic='" + frontCCPic + '\'' +
				", frontCCPicStatus='" + frontCCPicStatus + '\'' +
				", backCCPic='" + backCCPic + '\'' +
				", backCCPicStatus='" + backCCPicStatus + '\'' +
				", holdPic='" + holdPic + '\'' +
				", holdPicStatus='" + holdPicStatus + '\'' +
				", auditInfo='" + auditInfo + '\'' +
				", shopName='" + shopName + '\'' +
				", scopeOfExperience='" + scopeOfExperience + '\'' +
				", companyPicStatus='" + companyPicStatus + '\'' +
				", companyPic='" + companyPic + '\'' +
				", BLicensePicStatus='" + BLicensePicStatus + '\'' +
				", BLicensePic='" + BLicensePic + '\'' +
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
	 * CREATOR is the static field the Parcelable mechanism looks up by name to rebuild instances.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
	 * of the requested size.
	 */
	public static final Parcelable.Creator<BundleBean> CREATOR = new Parcelable.Creator<BundleBean>() {
		@Override
		public BundleBean createFromParcel(Parcel in) {
			return new BundleBean(in);
		}

		@Override
		public BundleBean[] newArray(int size) {
			return new BundleBean[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors, which is true because every field is a
		// String.
		return 0;
	}

	/**
	 * Writes the 28 strings in a fixed order. writeString accepts null and readString returns it,
	 * so unset fields survive the round trip. flags goes unused because nothing nested is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(certNo);
		dest.writeString(cardNo);
		dest.writeString(bankCode);
		dest.writeString(bankName);
		dest.writeString(subBankCode);
		dest.writeString(subBankName);
		dest.writeString(shareCode);
		dest.writeString(frontCCPic);
		dest.writeString(frontCCPicStatus);
		dest.writeString(backCCPic);
		dest.writeString(backCCPicStatus);
		dest.writeString(holdPic);
		dest.writeString(holdPicStatus);
		dest.writeString(auditInfo);
		dest.writeString(shopName);
		dest.writeString(scopeOfExperience);
		// companyPicStatus is written before companyPic, and BLicensePicStatus before BLicensePic.
		// This is the reverse of the front, back and hold pairs, and the Parcel constructor
		// mirrors it.
		dest.writeString(companyPicStatus);
		dest.writeString(companyPic);
		dest.writeString(BLicensePicStatus);
		dest.writeString(BLicensePic);
		dest.writeString(occupation);
		dest.writeString(linkProvice);
		dest.writeString(linkCity);
		dest.writeString(linkCounty);
		dest.writeString(linkAddress);
		dest.writeString(issueDate);
		dest.writeString(expireDate);
	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them. A mismatch would
	 * silently put, for example, certNo's value into name, since strings carry no tags. A new
	 * field must be inserted at the same position in both methods.
	 */
	public BundleBean(Parcel in) {
		name = in.readString();
		certNo = in.readString();
		cardNo = in.readString();
		bankCode = in.readString();
		bankName = in.readString();
		subBankCode = in.readString();
		subBankName = in.readString();
		shareCode = in.readString();
		frontCCPic = in.readString();
		frontCCPicStatus = in.readString();
		backCCPic = in.readString();
		backCCPicStatus = in.readString();
		holdPic = in.readString();
		holdPicStatus = in.readString();
		auditInfo = in.readString();
		shopName = in.readString();
		scopeOfExperience = in.readString();
		companyPicStatus = in.readString();
		companyPic = in.readString();
		BLicensePicStatus = in.readString();
		BLicensePic = in.readString();
		occupation = in.readString();
		linkProvice = in.readString();
		linkCity = in.readString();
		linkCounty = in.readString();
		linkAddress = in.readString();
		issueDate = in.readString();
		expireDate = in.readString();
	}
}
