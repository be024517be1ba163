/*
 * Response bean for the cards bound for face pay. Each card is Parcelable, so it can travel in an
 * Intent or a Bundle. list has no default and stays null until the reply fills it.
 */
package com.midario.nocardpay.baselibrary.pay.facepay.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.ArrayList;

/**
 * faceCardList.do: the cards bound for face pay.
 */
public class HistoryBankList extends BaseResponseBean {
    public ArrayList<CardInfo> list;

    public ArrayList<CardInfo> getList() {
        return list;
    }

    /**
     * One bound card; mobile arrives encrypted, selfFlag "00" marks the merchant's own card.
     */
    public static class CardInfo implements Parcelable {
        public String cardId;
        public String cardNo;
        public String bankName;
        public String mobile;
        public String selfFlag;

        public CardInfo() {
        }

        /**
         * Must read the five strings in exactly the order writeToParcel writes them; adding a
         * field means changing both.
         */
        public CardInfo(Parcel in) {
            cardId = in.readString();
            cardNo = in.readString();
            bankName = in.readString();
            mobile = in.readString();
            selfFlag = in.readString();
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSelfFlag() {
            return selfFlag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardId);
            dest.writeString(cardNo);
            dest.writeString(bankName);
            dest.writeString(mobile);
            dest.writeString(selfFlag);
        }

        /**
         * Android looks up this static field by name to rebuild a CardInfo from a Parcel; newArray
         * serves typed arrays.
         */
        public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
            @Override
            public CardInfo createFromParcel(Parcel source) {
                return new CardInfo(source);
            }

            @Override
            public CardInfo[] newArray(int size) {
                return new CardInfo[size];
            }
        };

        @Override
        public String toString() {
            // mobile is left out of this text; the other four fields are printed.
            return "CardInfo{cardId='" + cardId + "', cardNo='" + cardNo + "', bankName='" + bankName
                    + "', selfFlag='" + selfFlag + "'}";
        }
    }
}
