/*
 * Carries one notice between screens and storage. The server fills the text fields, the client
 * sets the read flag and the owner, and the Parcel constructor rebuilds the object by reading the
 * fields back in the order writeToParcel wrote them.
 */
package com.midario.nocardpay.baselibrary.notification.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notice. title, content and time (a numeric string) come from the server; read, userId and
 * lastUpdateTime are set on the client before the notice is stored. Parcelable because it travels
 * in an Intent extra and in fragment arguments.
 */
public class NoticeBody implements Parcelable {

    public String title;
    public String content;
    public String time;
    public boolean read;
    public String userId;
    public String lastUpdateTime;

    public NoticeBody() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        // Leaves out content, so only the other five fields appear.
        return "NoticeBody{title='" + title + "', time='" + time + "', read=" + read
                + ", userId='" + userId + "', lastUpdateTime='" + lastUpdateTime + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);
        // The read flag travels as one byte, 1 for true and 0 for false. The constructor reads any
        // nonzero byte back as true.
        dest.writeByte(read ? (byte) 1 : (byte) 0);
        dest.writeString(userId);
        dest.writeString(lastUpdateTime);
    }

    /**
     * Reads the same six values in the same order as writeToParcel. A new field must go at the
     * same position in both, or every later field is read from the wrong slot.
     */
    public NoticeBody(Parcel in) {
        title = in.readString();
        content = in.readString();
        time = in.readString();
        read = in.readByte() != 0;
        userId = in.readString();
        lastUpdateTime = in.readString();
    }

    /**
     * Android looks up this CREATOR field to recreate notices from an Intent extra or a bundle.
     */
    public static final Creator<NoticeBody> CREATOR = new Creator<NoticeBody>() {
        @Override
        public NoticeBody createFromParcel(Parcel source) {
            return new NoticeBody(source);
        }

        @Override
        public NoticeBody[] newArray(int size) {
            return new NoticeBody[size];
        }
    };
}
