/*
 * Response bean that adds a merchant verification step code and a face-verification switch value
 * to the BaseResponseBean fields, and is parcelable. Its parcel layout is the base class's data
 * first, then stepCode, then faceVerifySwitch.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class FaceOpenCurrStep extends BaseResponseBean {

	/**
	 * 商户认证步骤代码
	 */
	public String stepCode;
	/**
	 * 人脸认证开关
	 */
	public String faceVerifySwitch;

	public FaceOpenCurrStep() {
	}

	public String getFaceVerifySwitch() {
		return faceVerifySwitch;
	}

	public String getStepCode() {
		return stepCode;
	}

	public void setFaceVerifySwitch(String faceVerifySwitch) {
		this.faceVerifySwitch = faceVerifySwitch;
	}

	public void setStepCode(String stepCode) {
		this.stepCode = stepCode;
	}

	/**
	 * Its own CREATOR, so unparceling yields this subclass rather than the base type.
	 */
	public static final Parcelable.Creator<FaceOpenCurrStep> CREATOR = new Parcelable.Creator<FaceOpenCurrStep>() {
		@Override
		public FaceOpenCurrStep createFromParcel(Parcel in) {
			return new FaceOpenCurrStep(in);
		}

		@Override
		public FaceOpenCurrStep[] newArray(int size) {
			return new FaceOpenCurrStep[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The super call comes first here, and super(in) comes first in the Parcel constructor.
		// This lets the base data be consumed before stepCode and faceVerifySwitch are read, in
		// the same order they are written.
		super.writeToParcel(dest, flags);
		dest.writeString(stepCode);
		dest.writeString(faceVerifySwitch);
	}

	public FaceOpenCurrStep(Parcel in) {
		super(in);
		stepCode = in.readString();
		faceVerifySwitch = in.readString();
	}
}
