/*
 * Holds a branch-bank query result: an item count and a list of branch entries, each with a code
 * and a name. Both the outer bean and ListBean are Parcelable. writeToParcel flattens the list
 * with writeList, which writes each ListBean through its own writeToParcel, and the Parcel
 * constructor rebuilds the list with readList using ListBean's class loader.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class SubBankBean extends BaseResponseBean implements Parcelable {

    /**
     * items : 7
     * list : [{"subBankName":"中国银行北京市百万庄支行","subBankCode":"40430100022"},{"subBankName":"中国银行北京市城建支行","subBankCode":"40430100023"},{"subBankName":"中国银行北京市通州南大街支行","subBankCode":"40430100024"},{"subBankName":"中国银行北京市朝内支行","subBankCode":"40430100025"},{"subBankName":"中国银行北京市南礼士路支行","subBankCode":"40430100026"},{"subBankName":"中国银行北京市散寓支行","subBankCode":"40430100028"},{"subBankName":"中国银行北京市望京支行","subBankCode":"40430100029"}]
     */

    public int items;
    /**
     * items is set independently of list; nothing here keeps it equal to list.size().
     */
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

    public SubBankBean() {
    }

    @Override
    public String toString() {
        // ListBean does not override toString, so each entry prints as its class name and hash
        // code.
        return "SubBankBean{" +
                "items=" + items +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.items);
        // writeList records each element's type along with it, so the reader needs a class loader
        // that can find ListBean.
        dest.writeList(this.list);
    }

    public SubBankBean(Parcel in) {
        this.items = in.readInt();
        // readList fills a fresh ArrayList. A null list written above comes back as an empty list,
        // not null.
        this.list = new ArrayList<ListBean>();
        in.readList(this.list, ListBean.class.getClassLoader());
    }

    public static final Creator<SubBankBean> CREATOR = new Creator<SubBankBean>() {
        @Override
        public SubBankBean createFromParcel(Parcel source) {
            return new SubBankBean(source);
        }

        @Override
        public SubBankBean[] newArray(int size) {
            return new SubBankBean[size];
        }
    };

    /**
     * Represents one branch entry. Its parcel holds subBankCode then subBankName, and
     * ListBean(Parcel) must read them in that order.
     */
    public static class ListBean implements Parcelable {
        /**
         * subBankName : 中国银行北京市百万庄支行
         * subBankCode : 40430100022
         */

        public String subBankCode;
        public String subBankName;

        public String getSubBankCode() {
            return subBankCode;
        }

        public String getSubBankName() {
            return subBankName;
        }

        public void setSubBankCode(String subBankCode) {
            this.subBankCode = subBankCode;
        }

        public void setSubBankName(String subBankName) {
            this.subBankName = subBankName;
        }

        public ListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subBankCode);
            dest.writeString(this.subBankName);
        }

        public ListBean(Parcel in) {
            this.subBankCode = in.readString();
            this.subBankName = in.readString();
        }

        /**
         * readList uses this CREATOR, found through the class loader, to rebuild each entry.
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
