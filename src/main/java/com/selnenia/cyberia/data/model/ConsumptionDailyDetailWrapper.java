/*
 * Wraps the list of daily consumption records sent under the JSON key ListViewConsumption and
 * carries it across components as a Parcelable. Because the setter leaves the field alone, the
 * list gets its value from Gson or from the Parcel constructor. writeToParcel stores the list with
 * writeList. readFromParcel restores it with readArrayList, using ConsumptionDailyDetail's class
 * loader to locate each element's CREATOR.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConsumptionDailyDetailWrapper extends BaseModel {
    @SerializedName("ListViewConsumption")
    private ArrayList<ConsumptionDailyDetail> consumptionDailyDetails;

    public ConsumptionDailyDetailWrapper() {
    }

    public ArrayList<ConsumptionDailyDetail> getConsumptionDailyDetails() {
        return consumptionDailyDetails;
    }

    // Leaves the stored list unchanged.
    public void setConsumptionDailyDetails(ArrayList<ConsumptionDailyDetail> arrayList) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.consumptionDailyDetails);
    }

    private void readFromParcel(Parcel in) {
        // A list that was null when written comes back as null here, not as an empty list.
        this.consumptionDailyDetails = in.readArrayList(ConsumptionDailyDetail.class.getClassLoader());
    }

    public ConsumptionDailyDetailWrapper(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ConsumptionDailyDetailWrapper> CREATOR = new Parcelable.Creator<ConsumptionDailyDetailWrapper>() {
        @Override
        public ConsumptionDailyDetailWrapper createFromParcel(Parcel source) {
            return new ConsumptionDailyDetailWrapper(source);
        }

        @Override
        public ConsumptionDailyDetailWrapper[] newArray(int size) {
            return new ConsumptionDailyDetailWrapper[size];
        }
    };
}
