/*
 * Response bean that adds only a face-verification switch value to BaseResponseBean and parcels it
 * after the base class's data.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class FaceSwitch extends BaseResponseBean {


	/**
	 * 人脸认证开关
	 */
	public String faceVerifySwitch;

	public FaceSwitch() {
	}

	public String getFaceVerifySwitch() {
		return faceVerifySwitch;
	}

	public void setFaceVerifySwitch(String faceVerifySwitch) {
		this.faceVerifySwitch = faceVerifySwitch;
	}

	/**
	 * Its own CREATOR, so unparceling yields FaceSwitch rather than the base type.
	 */
	public static final Parcelable.Creator<FaceSwitch> CREATOR = new Parcelable.Creator<FaceSwitch>() {
		@Override
		public FaceSwitch createFromParcel(Parcel in) {
			return new FaceSwitch(in);
		}

		@Override
		public FaceSwitch[] newArray(int size) {
			return new FaceSwitch[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base data is written first, so the Parcel constructor must call super(in) before reading
		// faceVerifySwitch.
		super.writeToParcel(dest, flags);
		dest.writeString(faceVerifySwitch);
	}

	public FaceSwitch(Parcel in) {
		super(in);
		faceVerifySwitch = in.readString();
	}
}
