/*
 * Gson model of a product with a title, an image address and a web address, made Parcelable so it
 * can be passed between screens; the Parcel constructor and CREATOR rebuild it through
 * readFromParcel.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One product: title, image and the web page opened on tap.
 */
public class Product implements Parcelable {
    @SerializedName("Title")
    private String title;

    @SerializedName("ImageURL")
    private String imageURL;

    /**
     * Left null when the JSON has no "WebURL" key.
     */
    @SerializedName("WebURL")
    private String webURL;

    public Product() {
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getWebURL() {
        return webURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings; readFromParcel reads them in this same order.
        dest.writeString(this.title);
        dest.writeString(this.imageURL);
        dest.writeString(this.webURL);
    }

    /**
     * Must mirror writeToParcel as title, image, web address; swapping two reads would silently
     * put an image address where the web address is expected.
     */
    private void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.imageURL = in.readString();
        this.webURL = in.readString();
    }

    public Product(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
