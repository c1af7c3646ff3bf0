/*
 * Wraps the list of Ad banners sent under the JSON key Banners and carries it across components as
 * a Parcelable. The list is written with writeList, which stores each Ad through its own
 * Parcelable code. It is read back with readArrayList using Ad's class loader.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdBanner extends BaseModel {
    @SerializedName("Banners")
    private ArrayList<Ad> banners;

    public AdBanner() {
    }

    public ArrayList<Ad> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Ad> banners) {
        this.banners = banners;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.banners);
    }

    private void readFromParcel(Parcel in) {
        // The class loader lets the parcel locate Ad's CREATOR for each element. A list that was
        // null when written comes back as null.
        this.banners = in.readArrayList(Ad.class.getClassLoader());
    }

    public AdBanner(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AdBanner> CREATOR = new Parcelable.Creator<AdBanner>() {
        @Override
        public AdBanner createFromParcel(Parcel source) {
            return new AdBanner(source);
        }

        @Override
        public AdBanner[] newArray(int size) {
            return new AdBanner[size];
        }
    };
}
