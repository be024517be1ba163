/*
 * Response bean for the bank list. Each ListBean holds a bank's code, name and three flags as
 * strings, and is Parcelable so one bank can be handed between screens. getList returns the live
 * list, not a copy, so changes made through it change this object.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of zztBankList.do. The list starts empty, so a fresh BankList (screens create one before
 * the reply arrives) can be iterated.
 */
public class BankList extends BaseResponseBean {

    public List<ListBean> list = new ArrayList<>();

    public BankList() {
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One bank. subBankFlag "1" means a branch must be chosen. Parcelable because
     * SubBankSearchFragment receives it in its arguments.
     */
    public static class ListBean implements Parcelable {
        /**
         * The flags are kept as the raw strings from the reply and are not parsed in this class.
         */
        public String bankCode;
        public String bankName;
        public String subBankFlag;
        public String provinceFlag;
        public String areaFlag;

        public ListBean() {
        }

        public String getBankCode() {
            return bankCode;
        }

        /**
         * Setters exist only for bankCode, bankName and subBankFlag; provinceFlag and areaFlag are
         * set through the public fields or from a Parcel.
         */
        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getSubBankFlag() {
            return subBankFlag;
        }

        public void setSubBankFlag(String subBankFlag) {
            this.subBankFlag = subBankFlag;
        }

        public String getProvinceFlag() {
            return provinceFlag;
        }

        public String getAreaFlag() {
            return areaFlag;
        }

        @Override
        public String toString() {
            // Prints all five fields.
            return "ListBean{bankCode='" + bankCode + "', bankName='" + bankName + "', subBankFlag='"
                    + subBankFlag + "', provinceFlag='" + provinceFlag + "', areaFlag='" + areaFlag + "'}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor below field for field; a mismatch
            // shifts every later value into the wrong field.
            dest.writeString(bankCode);
            dest.writeString(bankName);
            dest.writeString(subBankFlag);
            dest.writeString(provinceFlag);
            dest.writeString(areaFlag);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        public ListBean(Parcel in) {
            bankCode = in.readString();
            bankName = in.readString();
            subBankFlag = in.readString();
            provinceFlag = in.readString();
            areaFlag = in.readString();
        }

        /**
         * Android finds this static CREATOR by name when it rebuilds a ListBean from a Parcel,
         * such as fragment arguments.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
