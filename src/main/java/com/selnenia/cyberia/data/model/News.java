/*
 * Gson model of a news item that is also Parcelable: Gson fills six string fields from the JSON,
 * and writeToParcel and readFromParcel move the same six strings through a Parcel so the item can
 * be put in an Intent. The fields are only read after construction.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One news item, passed to the detail screen as the "news" extra. The long description is HTML.
 */
public class News implements Parcelable {
    @SerializedName("Title")
    private String title;

    @SerializedName("ShortDescription")
    private String shortDescription;

    @SerializedName("LongDescription")
    private String longDescription;

    @SerializedName("ImageURL")
    private String imageURL;

    /**
     * Comes from its own key, separate from "ImageURL"; the two are kept independently and either
     * may be null.
     */
    @SerializedName("ImageURLSquare")
    private String imageURLSquare;

    /**
     * Its getter is named getURLRedirection, with a capitalised prefix unlike the field.
     */
    @SerializedName("URLRedirection")
    private String urlRedirection;

    public News() {
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getImageURLSquare() {
        return imageURLSquare;
    }

    public String getURLRedirection() {
        return urlRedirection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings; readFromParcel reads them in this same order.
        dest.writeString(this.title);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        dest.writeString(this.imageURL);
        dest.writeString(this.imageURLSquare);
        dest.writeString(this.urlRedirection);
    }

    /**
     * writeString keeps nulls, so a field missing from the JSON is still null after a round trip;
     * changing the order of these reads without the writes would shift every value into the wrong
     * field.
     */
    private void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.imageURL = in.readString();
        this.imageURLSquare = in.readString();
        this.urlRedirection = in.readString();
    }

    public News(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Required by Parcelable; createFromParcel rebuilds the item when the "news" extra is read.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
