/*
 * Holds the list of Service entries found under the JSON key "AccountServices" and parcels it as a
 * single list. writeToParcel writes it with writeList. The Parcel constructor, through
 * readFromParcel, rebuilds it with readArrayList.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceWrapper extends BaseModel {
    @SerializedName("AccountServices")
    private ArrayList<Service> services;

    public ServiceWrapper() {
    }

    /**
     * Service's class loader lets readArrayList resolve Service.CREATOR for each element;
     * readArrayList returns a raw ArrayList, which is assigned unchecked to the Service-typed
     * field.
     */
    private void readFromParcel(Parcel in) {
        this.services = in.readArrayList(Service.class.getClassLoader());
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.services);
    }

    public ServiceWrapper(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ServiceWrapper> CREATOR = new Parcelable.Creator<ServiceWrapper>() {
        @Override
        public ServiceWrapper createFromParcel(Parcel source) {
            return new ServiceWrapper(source);
        }

        @Override
        public ServiceWrapper[] newArray(int size) {
            return new ServiceWrapper[size];
        }
    };


}
