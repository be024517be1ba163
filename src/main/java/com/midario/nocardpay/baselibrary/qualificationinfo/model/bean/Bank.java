/*
 * Serializable value object for one bank entry. generateBank builds it from a BankList.ListBean
 * row and generateSubBank from a SubBankBean.ListBean row, and both write into the same code and
 * name fields, so the two kinds are told apart only by context. mBankCode starts as
 * INVALID_BANK_CODE, so an entry whose code was never set reads as "-1".
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import app.base.log.Logger;

import java.io.Serializable;

public class Bank implements Serializable{

    /**
     * Fixed value, so serialized instances stay readable while the field set stays compatible;
     * changing it makes earlier serialized data fail to deserialize.
     */
    public static final long serialVersionUID = -1122576365916220535L;

    /**
     * Sentinel code held by a Bank whose code has not been assigned.
     */
    public static final String INVALID_BANK_CODE = "-1";

    /**
     * 银行代码
     */
    public String mBankCode = INVALID_BANK_CODE;
    /**
     * 银行名称
     */
    public String mBankName = null;
    /**
     * 是否有子行标识
     */
    public String mSubBankFlag = null;
    /**
     * 所在省份标识
     */
    public String mProvinceFlag = null;
    /**
     * 所属地区标识
     */
    public String mAreaFlag = null;

    public static Bank generateBank(BankList.ListBean bean){
        // Copies all five fields. Any exception, such as from a null bean, is logged and null is
        // returned instead of a partly filled Bank. A null code from the bean replaces the "-1"
        // default with null.
        Bank bank = new Bank();
        try{
            bank.setBankCode(bean.getBankCode());
            bank.setBankName(bean.getBankName());
            bank.setSubBankFlag(bean.getSubBankFlag());
            bank.setProvinceFlag(bean.getProvinceFlag());
            bank.setAreaFlag(bean.getAreaFlag());
            return bank;
        }catch (Exception e){
            Logger.error("devlog", "generateSubBank", e);
            return null;
        }
    }

    public static Bank generateSubBank(SubBankBean.ListBean bean) {
        // Copies only code and name, so the three flag fields stay null. There is no try block, so
        // a null bean throws NullPointerException to the caller.
        Bank bank = new Bank();
        bank.setBankCode(bean.getSubBankCode());
        bank.setBankName(bean.getSubBankName());
        return bank;
    }

    public String getAreaFlag() {
        return mAreaFlag;
    }

    public String getBankCode() {
        return mBankCode;
    }

    public String getBankName() {
        return mBankName;
    }

    public String getProvinceFlag() {
        return mProvinceFlag;
    }

    public String getSubBankFlag() {
        return mSubBankFlag;
    }

    public void setAreaFlag(String mAreaFlag) {
        this.mAreaFlag = mAreaFlag;
    }

    public void setBankCode(String mBankCode) {
        this.mBankCode = mBankCode;
    }

    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public void setProvinceFlag(String mProvinceFlag) {
        this.mProvinceFlag = mProvinceFlag;
    }

    public void setSubBankFlag(String mSubBankFlag) {
        this.mSubBankFlag = mSubBankFlag;
    }

    @Override
    public String toString() {
        return "Bank{" +
                "mBankCode='" + mBankCode + '\'' +
                ", mBankName='" + mBankName + '\'' +
                ", mSubBankFlag='" + mSubBankFlag + '\'' +
                ", mProvinceFlag='" + mProvinceFlag + '\'' +
                ", mAreaFlag='" + mAreaFlag + '\'' +
                '}';
    }
}
