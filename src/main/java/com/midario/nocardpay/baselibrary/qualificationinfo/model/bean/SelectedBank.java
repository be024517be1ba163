/*
 * Pairs a Bank with an int position and makes the pair Parcelable, sending the Bank through Java
 * serialization inside the Parcel.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedBank implements Parcelable {

    /**
     * Holds -1 until setIndex runs, a value below any valid array or list position.
     */
    public int index = -1;
    public Bank bank;

    public Bank getBank() {
        return bank;
    }

    public int getIndex() {
        return index;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SelectedBank() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // writeSerializable requires Bank to be Serializable; the object travels as a serialized
        // byte stream.
        dest.writeSerializable(this.bank);
    }

    public SelectedBank(Parcel in) {
        this.index = in.readInt();
        // Reads in write order, index then bank. The cast also succeeds when a null bank was
        // written.
        this.bank = (Bank) in.readSerializable();
    }

    public static final Creator<SelectedBank> CREATOR = new Creator<SelectedBank>() {
        @Override
        public SelectedBank createFromParcel(Parcel source) {
            return new SelectedBank(source);
        }

        @Override
        public SelectedBank[] newArray(int size) {
            return new SelectedBank[size];
        }
    };
}
