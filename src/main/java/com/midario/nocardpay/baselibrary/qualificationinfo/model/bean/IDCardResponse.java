/*
 * Response bean holding identity-card fields (address, birthday, number, nation, sex, name,
 * issuing authority and validity dates) in a nested IDCardInfo object. Both classes are
 * Parcelable. The outer class writes the base response data and then the nested object as one
 * parcelable. IDCardInfo writes its nine strings in a fixed order, which its Parcel constructor
 * mirrors.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class IDCardResponse extends BaseResponseBean {

	/**
	 * Null until set or read. writeParcelable and readParcelable carry a null value through the
	 * parcel as null.
	 */
	public IDCardInfo data = null;
	
	public IDCardResponse() {

	}

	/**
	 * Static nested class, so it can be created and parceled without an IDCardResponse instance.
	 */
	public static class IDCardInfo implements Parcelable {
		public String address = null;
		public String birthday = null;
		public String certNo = null;
		public String nation = null;
		public String sex = null;
		public String realName = null;

		public String issueAuthority = null;
		public String issueDate = null;
		public String expireDate = null;

		public IDCardInfo() {

		}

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

		public void setSex(String sex) {
			this.sex = sex;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<IDCardInfo> CREATOR = new Parcelable.Creator<IDCardInfo>() {
			@Override
			public IDCardInfo createFromParcel(Parcel in) {
				return new IDCardInfo(in);
			}

			@Override
			public IDCardInfo[] newArray(int size) {
				return new IDCardInfo[size];
			}
		};

		/**
		 * Must read the nine strings in the same order writeToParcel writes them; any reordering
		 * moves values into the wrong fields without an error.
		 */
		public IDCardInfo(Parcel in) {
			address = in.readString();
			birthday = in.readString();
			certNo = in.readString();
			nation = in.readString();
			sex = in.readString();
			realName = in.readString();
			issueAuthority = in.readString();
			issueDate = in.readString();
			expireDate = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(address);
			dest.writeString(birthday);
			dest.writeString(certNo);
			dest.writeString(nation);
			dest.writeString(sex);
			dest.writeString(realName);
			dest.writeString(issueAuthority);
			dest.writeString(issueDate);
			dest.writeString(expireDate);
		}
	}

	public IDCardInfo getData() {
		return data;
	}

	public void setData(IDCardInfo data) {
		this.data = data;
	}

	public static final Parcelable.Creator<IDCardResponse> CREATOR = new Parcelable.Creator<IDCardResponse>() {
		@Override
		public IDCardResponse createFromParcel(Parcel in) {
			return new IDCardResponse(in);
		}

		@Override
		public IDCardResponse[] newArray(int size) {
			return new IDCardResponse[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because none of the contents is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable records the object's class name before its data, so readParcelable can
		// locate IDCardInfo.CREATOR.
		dest.writeParcelable(data,flags);
	}

	public IDCardResponse(Parcel in) {
		super(in);
		// Passing IDCardInfo's class loader lets the stored class name be resolved. super(in) has
		// already consumed the base fields, which were written first.
		data = in.readParcelable(IDCardInfo.class.getClassLoader());
	}
}
