/*
 * Holds one display row, read from JSON as a "Key"/"Value" pair into displayName and displayValue,
 * and parcels the pair. writeToParcel writes the name and then the value. readFromParcel, used by
 * the Parcel constructor, reads them in that order, and UserInfo relies on this when rebuilding
 * its displays list.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfoDisplay implements Parcelable {
    @SerializedName("Key")
    private String displayName;
    @SerializedName("Value")
    private String displayValue;

    public UserInfoDisplay() {
    }

    /**
     * Both fields are strings, so reversing these two reads would not fail; it would swap them,
     * and a row written as ("Plan", "Basic") would come back as ("Basic", "Plan").
     */
    private void readFromParcel(Parcel in) {
        this.displayName = in.readString();
        this.displayValue = in.readString();
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.displayValue);
    }

    public UserInfoDisplay(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<UserInfoDisplay> CREATOR = new Parcelable.Creator<UserInfoDisplay>() {
        @Override
        public UserInfoDisplay createFromParcel(Parcel source) {
            return new UserInfoDisplay(source);
        }

        @Override
        public UserInfoDisplay[] newArray(int size) {
            return new UserInfoDisplay[size];
        }
    };


}
