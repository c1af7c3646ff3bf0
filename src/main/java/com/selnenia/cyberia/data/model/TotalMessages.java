/*
 * Holds a single count taken from the JSON key "Total" and parcels it as one int. The Parcel
 * constructor hands off to readFromParcel, which reads that int back.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TotalMessages extends BaseModel {
    @SerializedName("Total")
    private int nbrOfMessagesTotal;

    public TotalMessages() {
    }

    /**
     * This int is the whole parcel layout. Any added field must be written after it and read here
     * at the same position.
     */
    private void readFromParcel(Parcel in) {
        this.nbrOfMessagesTotal = in.readInt();
    }

    public int getNbrOfMessagesTotal() {
        return nbrOfMessagesTotal;
    }

    public void setNbrOfMessagesTotal(int nbrOfMessagesTotal) {
        this.nbrOfMessagesTotal = nbrOfMessagesTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nbrOfMessagesTotal);
    }

    public TotalMessages(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<TotalMessages> CREATOR = new Parcelable.Creator<TotalMessages>() {
        @Override
        public TotalMessages createFromParcel(Parcel source) {
            return new TotalMessages(source);
        }

        @Override
        public TotalMessages[] newArray(int size) {
            return new TotalMessages[size];
        }
    };


}
