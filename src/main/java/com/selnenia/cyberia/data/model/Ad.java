/*
 * Holds one banner's image URL and redirection URL, filled from the JSON keys BannerURLPhoto and
 * BannerURLRedirection, and is the element type of AdBanner's list. As a Parcelable it writes and
 * reads its two strings in a fixed order so that CREATOR can rebuild it.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Banner image URL and link target; adLinkURL is parcelled before adImageURL.
 */
public class Ad implements Parcelable {
    @SerializedName("BannerURLRedirection")
    private String adLinkURL;

    @SerializedName("BannerURLPhoto")
    private String adImageURL;

    public Ad() {

    }

    public String getAdImageURL() {
        return adImageURL;
    }

    public String getAdLinkURL() {
        return adLinkURL;
    }

    public void setAdImageURL(String adImageURL) {
        this.adImageURL = adImageURL;
    }

    public void setAdLinkURL(String adLinkURL) {
        this.adLinkURL = adLinkURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adLinkURL);
        dest.writeString(this.adImageURL);
    }

    /**
     * Both fields are strings, so reading them in the wrong order would not fail but would swap
     * the link and image URLs. Null values round-trip, because Parcel's writeString and readString
     * carry null.
     */
    private void readFromParcel(Parcel in) {
        this.adLinkURL = in.readString();
        this.adImageURL = in.readString();
    }

    public Ad(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
