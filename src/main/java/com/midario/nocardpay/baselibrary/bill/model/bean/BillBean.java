/*
 * Holds one page of bill data, made of summary fields and a list of ListBean rows, and carries it
 * between Android components as a Parcelable. The class extends BaseResponseBean, but
 * writeToParcel does not call super, so only the fields declared here survive a parcel round trip.
 * Each writeToParcel and its matching Parcel constructor must handle the same fields in the same
 * order with matching types. Android rebuilds each object through its CREATOR field. ListBean
 * repeats this pattern for a single row, and the outer bean writes and reads the whole list of
 * rows through ListBean's own CREATOR.
 */
package com.midario.nocardpay.baselibrary.bill.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.List;

public class BillBean extends BaseResponseBean implements Parcelable {

    /**
     * amounts, items and totalPages are all kept as strings, and nothing here parses them or does
     * arithmetic on them.
     */
    public String amounts;
    /**
     * There is no Parcel method for booleans, so this flag is stored in the parcel as a single
     * byte.
     */
    public boolean hasProcessingTrans;
    public String items;
    public String totalPages;
    /**
     * The list may be null, and the parcel keeps a null list as null rather than turning it into
     * an empty list.
     */
    public List<ListBean> list;

    public String getAmounts() {
        return amounts;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public boolean isHasProcessingTrans() {
        return hasProcessingTrans;
    }

    public void setHasProcessingTrans(boolean hasProcessingTrans) {
        this.hasProcessingTrans = hasProcessingTrans;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BillBean{" +
                "amounts='" + amounts + '\'' +
                ", hasProcessingTrans=" + hasProcessingTrans +
                ", items='" + items + '\'' +
                ", totalPages='" + totalPages + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, amounts, flag, items, totalPages, list, is the exact order the
        // Parcel constructor reads in. Inserting a field in only one of the two places shifts
        // every later read.
        dest.writeString(this.amounts);
        // The flag is encoded as 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.hasProcessingTrans ? 1 : 0));
        dest.writeString(this.items);
        dest.writeString(this.totalPages);
        // writeTypedList writes the element count followed by each row through
        // ListBean.writeToParcel. For a null list it writes -1 as the count.
        dest.writeTypedList(this.list);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument constructor, so code that
     * creates an empty bean and fills it through setters needs this one.
     */
    public BillBean() {
    }

    /**
     * Reads the fields back in the same order they were written. If the order differs, a string
     * lands in the wrong field with no error, or a later read consumes the wrong bytes.
     */
    public BillBean(Parcel in) {
        this.amounts = in.readString();
        this.hasProcessingTrans = in.readByte() != 0;
        this.items = in.readString();
        this.totalPages = in.readString();
        // When the stored count is -1, createTypedArrayList returns null, so a null list comes
        // back as null. Each element is rebuilt through ListBean.CREATOR.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * Android finds this public static field by name when it unparcels a BillBean. newArray lets
     * it allocate typed arrays of the bean.
     */
    public static final Parcelable.Creator<BillBean> CREATOR = new Parcelable.Creator<BillBean>() {
        @Override
        public BillBean createFromParcel(Parcel source) {
            return new BillBean(source);
        }

        @Override
        public BillBean[] newArray(int size) {
            return new BillBean[size];
        }
    };

    /**
     * One bill row. The money values are doubles, unlike the string amounts in the outer bean, and
     * several flags and codes are plain ints with no mapping defined here.
     */
    public static class ListBean implements Parcelable {

        /**
         * amount, fee and total are written and read with writeDouble and readDouble, so their
         * full double precision survives the parcel.
         */
        public double amount;
        public int appCode;
        public String cardImageUrl;
        public String cardNoIn;
        public String cardNoOutFull;
        public String detailUrl;
        public double fee;
        public String imageUrl;
        /**
         * isOpen, isRevoke, revokeStatus, showAppealBtn, status and tradeType are written with
         * writeInt and read with readInt as raw ints, with no conversion.
         */
        public int isOpen;
        public int isRevoke;
        public String issuerId;
        public String issuerName;
        public String merchantcode;
        public int revokeStatus;
        public String shopName;
        public int showAppealBtn;
        public int status;
        public double total;
        public int tradeType;
        public String tranMediaType;
        public String transAccount;
        public String transSN;
        public String transStatus;
        public String transTime;
        public String orderNo;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getAppCode() {
            return appCode;
        }

        public void setAppCode(int appCode) {
            this.appCode = appCode;
        }

        public String getCardImageUrl() {
            return cardImageUrl;
        }

        public void setCardImageUrl(String cardImageUrl) {
            this.cardImageUrl = cardImageUrl;
        }

        public String getCardNoIn() {
            return cardNoIn;
        }

        public void setCardNoIn(String cardNoIn) {
            this.cardNoIn = cardNoIn;
        }

        public String getCardNoOutFull() {
            return cardNoOutFull;
        }

        public void setCardNoOutFull(String cardNoOutFull) {
            this.cardNoOutFull = cardNoOutFull;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getIsRevoke() {
            return isRevoke;
        }

        public void setIsRevoke(int isRevoke) {
            this.isRevoke = isRevoke;
        }

        public String getIssuerId() {
            return issuerId;
        }

        public void setIssuerId(String issuerId) {
            this.issuerId = issuerId;
        }

        public String getIssuerName() {
            return issuerName;
        }

        public void setIssuerName(String issuerName) {
            this.issuerName = issuerName;
        }

        public String getMerchantcode() {
            return merchantcode;
        }

        public void setMerchantcode(String merchantcode) {
            this.merchantcode = merchantcode;
        }

        public int getRevokeStatus() {
            return revokeStatus;
        }

        public void setRevokeStatus(int revokeStatus) {
            this.revokeStatus = revokeStatus;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getShowAppealBtn() {
            return showAppealBtn;
        }

        public void setShowAppealBtn(int showAppealBtn) {
            this.showAppealBtn = showAppealBtn;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public int getTradeType() {
            return tradeType;
        }

        public void setTradeType(int tradeType) {
            this.tradeType = tradeType;
        }

        public String getTranMediaType() {
            return tranMediaType;
        }

        public void setTranMediaType(String tranMediaType) {
            this.tranMediaType = tranMediaType;
        }

        public String getTransAccount() {
            return transAccount;
        }

        public void setTransAccount(String transAccount) {
            this.transAccount = transAccount;
        }

        public String getTransSN() {
            return transSN;
        }

        public void setTransSN(String transSN) {
            this.transSN = transSN;
        }

        public String getTransStatus() {
            return transStatus;
        }

        public void setTransStatus(String transStatus) {
            this.transStatus = transStatus;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * Every field appears here, so a new field should be added to this string as well as to
         * both parcel methods.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "amount=" + amount +
                    ", appCode=" + appCode +
                    ", cardImageUrl='" + cardImageUrl + '\'' +
                    ", cardNoIn='" + cardNoIn + '\'' +
                    ", cardNoOutFull='" + cardNoOutFull + '\'' +
                    ", detailUrl='" + detailUrl + '\'' +
                    ", fee=" + fee +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", isOpen=" + isOpen +
                    ", isRevoke=" + isRevoke +
                    ", issuerId='" + issuerId + '\'' +
                    ", issuerName='" + issuerName + '\'' +
                    ", merchantcode='" + merchantcode + '\'' +
                    ", revokeStatus=" + revokeStatus +
                    ", shopName='" + shopName + '\'' +
                    ", showAppealBtn=" + showAppealBtn +
                    ", status='" + status + '\'' +
                    ", total=" + total +
                    ", tradeType=" + tradeType +
                    ", tranMediaType='" + tranMediaType + '\'' +
                    ", transAccount='" + transAccount + '\'' +
                    ", transSN='" + transSN + '\'' +
                    ", transStatus='" + transStatus + '\'' +
                    ", transTime='" + transTime + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    '}';
        }

        /**
         * Returning 0 declares that a row holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 25 fields in declaration order. The Parcel constructor below must read the
         * same sequence of types: double, int, four strings, double, string, two ints, three
         * strings, int, string, two ints, double, int and six strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // For example, if transTime and orderNo were swapped in only one method, both are
            // strings, so the values would silently trade places. If an int were read where a
            // string was written, every field after it would come out wrong.
            dest.writeDouble(this.amount);
            dest.writeInt(this.appCode);
            dest.writeString(this.cardImageUrl);
            dest.writeString(this.cardNoIn);
            dest.writeString(this.cardNoOutFull);
            dest.writeString(this.detailUrl);
            dest.writeDouble(this.fee);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.isOpen);
            dest.writeInt(this.isRevoke);
            dest.writeString(this.issuerId);
            dest.writeString(this.issuerName);
            dest.writeString(this.merchantcode);
            dest.writeInt(this.revokeStatus);
            dest.writeString(this.shopName);
            dest.writeInt(this.showAppealBtn);
            dest.writeInt(this.status);
            dest.writeDouble(this.total);
            dest.writeInt(this.tradeType);
            dest.writeString(this.tranMediaType);
            dest.writeString(this.transAccount);
            dest.writeString(this.transSN);
            dest.writeString(this.transStatus);
            dest.writeString(this.transTime);
            dest.writeString(this.orderNo);
        }

        /**
         * Lets a row be created empty and then filled through the setters, which the Parcel
         * constructor would otherwise prevent.
         */
        public ListBean() {
        }

        /**
         * This mirror of writeToParcel is what ListBean.CREATOR calls for each element when the
         * outer bean runs createTypedArrayList.
         */
        public ListBean(Parcel in) {
            this.amount = in.readDouble();
            this.appCode = in.readInt();
            this.cardImageUrl = in.readString();
            this.cardNoIn = in.readString();
            this.cardNoOutFull = in.readString();
            this.detailUrl = in.readString();
            this.fee = in.readDouble();
            this.imageUrl = in.readString();
            this.isOpen = in.readInt();
            this.isRevoke = in.readInt();
            this.issuerId = in.readString();
            this.issuerName = in.readString();
            this.merchantcode = in.readString();
            this.revokeStatus = in.readInt();
            this.shopName = in.readString();
            this.showAppealBtn = in.readInt();
            // status is read as an int, which matches the writeInt in writeToParcel.
            this.status = in.readInt();
            this.total = in.readDouble();
            this.tradeType = in.readInt();
            this.tranMediaType = in.readString();
            this.transAccount = in.readString();
            this.transSN = in.readString();
            this.transStatus = in.readString();
            this.transTime = in.readString();
            // orderNo is the last field in both methods, so a new field can be appended after it
            // in each method without shifting any existing read.
            this.orderNo = in.readString();
        }

        /**
         * BillBean passes this field to createTypedArrayList to rebuild each row. Android also
         * uses it when a single row is read from a parcel on its own.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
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
