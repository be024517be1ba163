/*
 * Response bean that carries a recommender code and a URL through a Parcel, with its superclass's
 * fields written and read before the two strings.
 */
package com.midario.nocardpay.baselibrary.recommendercod.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

public class RecommenderCodeBean extends BaseResponseBean implements Parcelable {

    public String recommender;

    public String url;

    public String getRecommender() {
        return recommender;
    }

    public String getUrl() {
        return url;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly: superclass data, then recommender,
     * then url. Reordering either side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.recommender);
        dest.writeString(this.url);
    }

    public RecommenderCodeBean() {
    }

    public RecommenderCodeBean(Parcel in) {
        super(in);
        this.recommender = in.readString();
        this.url = in.readString();
    }

    /**
     * Rebuilds an instance through the Parcel constructor; newArray only allocates an empty typed
     * array.
     */
    public static final Creator<RecommenderCodeBean> CREATOR = new Creator<RecommenderCodeBean>() {
        @Override
        public RecommenderCodeBean createFromParcel(Parcel source) {
            return new RecommenderCodeBean(source);
        }

        @Override
        public RecommenderCodeBean[] newArray(int size) {
            return new RecommenderCodeBean[size];
        }
    };
}
