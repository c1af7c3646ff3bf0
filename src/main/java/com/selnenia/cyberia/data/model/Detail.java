/*
 * An element type with no state: Gson builds one per JSON object without mapping any key, and
 * parcelling writes and reads nothing for it.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of ConsumptionDailyDetail's details list. Nothing reads its fields, so it carries none;
 * it is Parcelable because the list is parcelled.
 */
public class Detail implements Parcelable {

    public Detail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; a field added later must be written here and read in the Parcel constructor,
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public Detail(Parcel in) {
    }

    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
