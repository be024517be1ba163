/*
 * Carries one order's details, from shop and amount to pay type and the chosen card's data, as a
 * Parcelable so it can travel in an Intent. writeToParcel and the Parcel constructor move all
 * fifteen fields in one fixed order, and CREATOR lets Android rebuild the bean from that stream.
 * channel, clientChannel and payType have setters but no getters, so they are read through their
 * public fields or the parcel.
 */
package com.midario.nocardpay.baselibrary.main.home.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.main.home.model.PayType;

/**
 * An order being collected, handed from the collect tab through the pay screens under the key
 * "payreqbean". The amount is in cents.
 */
public class PayReqBean implements Parcelable {
    public String merchantCode;
    public String shopname;
    public String transTime;
    public double amount;
    public String orderRemark;
    public String channel;
    public String clientChannel;
    /**
     * May stay null; the parcel carries it as its ordinal, or as -1 when it is null.
     */
    public PayType payType;
    public String userName;
    public String faceType;
    public String token;
    public String cardId;
    public String bankPhone;
    public String bankName;
    public String bankNO;

    /**
     * Fields start as null and amount as 0.0 until the setters fill them.
     */
    public PayReqBean() {
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientChannel(String clientChannel) {
        this.clientChannel = clientChannel;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNO() {
        return bankNO;
    }

    public void setBankNO(String bankNO) {
        this.bankNO = bankNO;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must keep exactly the order and types that the Parcel constructor reads back. A
        // new field goes into both at the same spot, or every later read gets the wrong value.
        dest.writeString(merchantCode);
        dest.writeString(shopname);
        dest.writeString(transTime);
        dest.writeDouble(amount);
        dest.writeString(orderRemark);
        dest.writeString(channel);
        dest.writeString(clientChannel);
        // -1 can never be an ordinal, so it marks null; QRCODE_PAY, for example, is written as 2.
        dest.writeInt(payType == null ? -1 : payType.ordinal());
        dest.writeString(userName);
        dest.writeString(faceType);
        dest.writeString(token);
        dest.writeString(cardId);
        dest.writeString(bankPhone);
        dest.writeString(bankName);
        dest.writeString(bankNO);
    }

    protected PayReqBean(Parcel in) {
        merchantCode = in.readString();
        shopname = in.readString();
        transTime = in.readString();
        amount = in.readDouble();
        orderRemark = in.readString();
        channel = in.readString();
        clientChannel = in.readString();
        int type = in.readInt();
        // Reverses the write: 2 gives PayType.values()[2], which is QRCODE_PAY, and -1 gives null.
        // Both sides rely on the same enum order.
        payType = type < 0 ? null : PayType.values()[type];
        userName = in.readString();
        faceType = in.readString();
        token = in.readString();
        cardId = in.readString();
        bankPhone = in.readString();
        bankName = in.readString();
        bankNO = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the bean from a Parcel.
     */
    public static final Creator<PayReqBean> CREATOR = new Creator<PayReqBean>() {
        @Override
        public PayReqBean createFromParcel(Parcel in) {
            return new PayReqBean(in);
        }

        @Override
        public PayReqBean[] newArray(int size) {
            // Array for a Parcel that holds several beans; its slots start null.
            return new PayReqBean[size];
        }
    };
}
