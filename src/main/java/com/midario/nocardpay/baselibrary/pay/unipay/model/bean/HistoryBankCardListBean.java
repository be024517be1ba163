/*
 * Carries a list of previously used bank cards, made of an item count plus one ListBean per card,
 * and lets it pass between Android components as a Parcelable. At each level, writeToParcel and
 * the Parcel constructor must write and read the fields in the same order. The outer object hands
 * each card to ListBean.CREATOR. ListBean.toString builds the short label shown for a card.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.List;

public class HistoryBankCardListBean extends BaseResponseBean implements Parcelable {


    /**
     * items : 1
     * list : [{"cardId":"","cardNo":"","bankName":""}]
     */

    public int items;
    public List<ListBean> list;

    public int getItems() {
        return items;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only items and list go into the parcel, so the responseCode and errMessage inherited
        // from BaseResponseBean are not carried across. The count is stored as it is and is never
        // checked against the list size.
        dest.writeInt(this.items);
        dest.writeTypedList(this.list);
    }

    public HistoryBankCardListBean() {
    }

    public HistoryBankCardListBean(Parcel in) {
        this.items = in.readInt();
        // The reads must stay in the same order as writeToParcel: the int first, then the list
        // rebuilt card by card through ListBean.CREATOR.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<HistoryBankCardListBean> CREATOR = new Creator<HistoryBankCardListBean>() {
        @Override
        public HistoryBankCardListBean createFromParcel(Parcel source) {
            return new HistoryBankCardListBean(source);
        }

        @Override
        public HistoryBankCardListBean[] newArray(int size) {
            return new HistoryBankCardListBean[size];
        }
    };

    public static class ListBean implements Parcelable {
        /**
         * cardId :
         * cardNo :
         * bankName :
         */

        public String cardId;
        public String cardNo;
        public String bankName;

        public String getBankName() {
            return bankName;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            // Keeps the last four characters when cardNo has four or more, and otherwise the whole
            // number. For example, "1234567890" becomes "7890" and the label reads bankName
            // followed by "(7890)". cardNo must not be null here.
            String lastNo = cardNo.length()>3? cardNo.substring(cardNo.length()-4):cardNo;
            return bankName+"("+lastNo+")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order bankName, cardId, cardNo must match the reads in ListBean(Parcel);
            // changing one side without the other mixes up the fields.
            dest.writeString(this.bankName);
            dest.writeString(this.cardId);
            dest.writeString(this.cardNo);
        }

        public ListBean() {
        }

        public ListBean(Parcel in) {
            this.bankName = in.readString();
            this.cardId = in.readString();
            this.cardNo = in.readString();
        }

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
