/*
 * Holds one identity-card verification result: an overall status string, audit text, name,
 * certificate number, and three picture references each paired with an int status. It extends
 * BaseResponseBean and implements Parcelable, so an instance can be passed between Android
 * components. writeToParcel writes the superclass state first and then the ten own fields, and the
 * Parcel constructor must read them back in exactly that order. String constants give the coded
 * values for the overall status and for picture review.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class IDCardStatus extends BaseResponseBean implements Parcelable {

    /**
     * Overall status codes are two-character strings, so status must be compared with equals
     * rather than ==. Note that "00" and "0" are different values.
     */
    public static final String STATIC_STATUC_WAITE = "01";
    public static final String STATIC_STATUC_ING = "02";
    public static final String STATIC_STATUC_FAIL = "03";
    public static final String STATIC_STATUC_SUCCESS = "00";

    /**
     * 0：待审核，1：审核成功，2：审核失败
     */
    public static final String STATIC_PIC_STATUC_ING = "0";
    /**
     * These picture codes are strings, while the three picture status fields below are ints, so
     * comparing one with the other needs a conversion. For example,
     * Integer.parseInt(STATIC_PIC_STATUC_SUCCESS) gives 1.
     */
    public static final String STATIC_PIC_STATUC_SUCCESS = "1";
    public static final String STATIC_PIC_STATUC_FAIL = "2";

    public String status;
    public String auditInfo;
    public String name;
    public String certNo;
    public String frontCCPic;
    /**
     * Starts at -1, which lies outside the 0, 1 and 2 codes, so -1 remains until a setter or the
     * Parcel constructor assigns a value. The same default applies to backCCPicStatus and
     * holdPicStatus.
     */
    public int frontCCPicStatus = -1;
    public String backCCPic;
    public int backCCPicStatus = -1;
    public String holdPic;
    public int holdPicStatus = -1;


    public String getAuditInfo() {
        return auditInfo;
    }

    public String getBackCCPic() {
        return backCCPic;
    }

    public int getBackCCPicStatus() {
        return backCCPicStatus;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getFrontCCPic() {
        return frontCCPic;
    }

    public int getFrontCCPicStatus() {
        return frontCCPicStatus;
    }

    public String getHoldPic() {
        return holdPic;
    }

    public int getHoldPicStatus() {
        return holdPicStatus;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setBackCCPic(String backCCPic) {
        this.backCCPic = backCCPic;
    }

    public void setBackCCPicStatus(int backCCPicStatus) {
        this.backCCPicStatus = backCCPicStatus;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setFrontCCPic(String frontCCPic) {
        this.frontCCPic = frontCCPic;
    }

    public void setFrontCCPicStatus(int frontCCPicStatus) {
        this.frontCCPicStatus = frontCCPicStatus;
    }

    public void setHoldPic(String holdPic) {
        this.holdPic = holdPic;
    }

    public void setHoldPicStatus(int holdPicStatus) {
        this.holdPicStatus = holdPicStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Builds a debug string from every field. Null strings print as null inside quotes, and
        // unset picture statuses print as -1. The name and certNo values appear in full.
        return "IDCardStatus{" +
                "status='" + status + '\'' +
                ", auditInfo='" + auditInfo + '\'' +
                ", name='" + name + '\'' +
                ", certNo='" + certNo + '\'' +
                ", frontCCPic='" + frontCCPic + '\'' +
                ", frontCCPicStatus=" + frontCCPicStatus +
                ", backCCPic='" + backCCPic + '\'' +
                ", backCCPicStatus=" + backCCPicStatus +
                ", holdPic='" + holdPic + '\'' +
                ", holdPicStatus=" + holdPicStatus +
                '}';
    }

    public IDCardStatus() {
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // anything else. The ten own fields follow as strings and ints, and each type and position
        // must match its read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
        dest.writeString(this.auditInfo);
        dest.writeString(this.name);
        dest.writeString(this.certNo);
        dest.writeString(this.frontCCPic);
        dest.writeInt(this.frontCCPicStatus);
        dest.writeString(this.backCCPic);
        dest.writeInt(this.backCCPicStatus);
        dest.writeString(this.holdPic);
        dest.writeInt(this.holdPicStatus);
    }

    public IDCardStatus(Parcel in) {
        // Reads in the same order writeToParcel wrote. A Parcel has no field names, so a swapped
        // readString/readInt pair would shift every later value and could misread a string slot as
        // an int.
        super(in);
        this.status = in.readString();
        this.auditInfo = in.readString();
        this.name = in.readString();
        this.certNo = in.readString();
        this.frontCCPic = in.readString();
        this.frontCCPicStatus = in.readInt();
        this.backCCPic = in.readString();
        this.backCCPicStatus = in.readInt();
        this.holdPic = in.readString();
        this.holdPicStatus = in.readInt();
    }

    /**
     * The framework looks up this public static CREATOR by name to rebuild instances, and
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<IDCardStatus> CREATOR = new Creator<IDCardStatus>() {
        @Override
        public IDCardStatus createFromParcel(Parcel source) {
            return new IDCardStatus(source);
        }

        @Override
        public IDCardStatus[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to use
            // when unparceling arrays of this type.
            return new IDCardStatus[size];
        }
    };
}
