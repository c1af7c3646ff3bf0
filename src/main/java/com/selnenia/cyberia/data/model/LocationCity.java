/*
 * Gson model of a city with an id and a name, made Parcelable so it can travel in an Intent or
 * Bundle; the Parcel constructor rebuilds it through readFromParcel.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One city of a caza; its id is what getResellersByCityId sends as CityId.
 */
public class LocationCity implements Parcelable {
    /**
     * Stays 0 when the JSON has no "CityId", and 0 is then what gets sent as CityId.
     */
    @SerializedName("CityId")
    private int cityId;

    @SerializedName("CityName")
    private String cityName;

    public LocationCity() {
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int, then string; readFromParcel must read in this same order.
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
    }

    private void readFromParcel(Parcel in) {
        // A null name written by writeString comes back as null.
        this.cityId = in.readInt();
        this.cityName = in.readString();
    }

    public LocationCity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The platform uses this to rebuild cities from a parcel, and newArray to size arrays of them.
     */
    public static final Parcelable.Creator<LocationCity> CREATOR = new Parcelable.Creator<LocationCity>() {
        @Override
        public LocationCity createFromParcel(Parcel source) {
            return new LocationCity(source);
        }

        @Override
        public LocationCity[] newArray(int size) {
            return new LocationCity[size];
        }
    };
}
