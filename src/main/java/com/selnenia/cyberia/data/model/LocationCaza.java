/*
 * Groups a caza name with its list of LocationCity entries, mapped from the JSON keys CazaName and
 * ListCity, and passes them between components as a Parcelable. The name string is written first
 * and the city list second, with writeList. readFromParcel reads them in that same order and
 * restores the list with readArrayList and LocationCity's class loader, so each city's CREATOR can
 * be found.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationCaza implements Parcelable {
    @SerializedName("CazaName")
    private String cazaName;

    @SerializedName("ListCity")
    private ArrayList<LocationCity> listOfCities;

    public LocationCaza() {

    }

    public String getCazaName() {
        return cazaName;
    }

    public ArrayList<LocationCity> getListOfCities() {
        return listOfCities;
    }

    public void setCazaName(String cazaName) {
        this.cazaName = cazaName;
    }

    public void setListOfCities(ArrayList<LocationCity> listOfCities) {
        this.listOfCities = listOfCities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cazaName);
        dest.writeList(this.listOfCities);
    }

    private void readFromParcel(Parcel in) {
        this.cazaName = in.readString();
        // If the list was null when written, listOfCities stays null.
        this.listOfCities = in.readArrayList(LocationCity.class.getClassLoader());
    }

    public LocationCaza(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<LocationCaza> CREATOR = new Parcelable.Creator<LocationCaza>() {
        @Override
        public LocationCaza createFromParcel(Parcel source) {
            return new LocationCaza(source);
        }

        @Override
        public LocationCaza[] newArray(int size) {
            return new LocationCaza[size];
        }
    };
}
