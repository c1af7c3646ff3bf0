/*
 * Gson model of a reseller, made Parcelable so it can move between screens. Gson fills name,
 * address, phone, the optional coordinates and a distance, and writeToParcel and readFromParcel
 * carry the same six values in one fixed order.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One reseller. Latitude and longitude are boxed so a missing coordinate stays null; a distance
 * of 0.0 (also when the server sends none) is shown as blank.
 */
public class Reseller implements Parcelable {
    @SerializedName("Name")
    private String name;

    @SerializedName("Address")
    private String address;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Latitude")
    private Double latitude;

    @SerializedName("Longitude")
    private Double longitude;

    /**
     * Primitive, so a missing "Distance" cannot be told apart from a real 0.0.
     */
    @SerializedName("Distance")
    private double distance;

    public Reseller() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Can return null; unboxing it into a double without a check throws NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null coordinate null; readFromParcel reads in this same order.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeDouble(this.distance);
    }

    private void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        // The cast relies on writeToParcel having put a Double or null at exactly this position.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.distance = in.readDouble();
    }

    public Reseller(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The platform uses this to rebuild a reseller, or to size an array of them, from a parcel.
     */
    public static final Parcelable.Creator<Reseller> CREATOR = new Parcelable.Creator<Reseller>() {
        @Override
        public Reseller createFromParcel(Parcel source) {
            return new Reseller(source);
        }

        @Override
        public Reseller[] newArray(int size) {
            return new Reseller[size];
        }
    };
}
