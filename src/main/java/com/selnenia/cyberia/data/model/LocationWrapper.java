package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only listOfMohafazat goes into the parcel, and writeToParcel and readFromParcel each handle just
 * this one field.
 */
public class LocationWrapper extends BaseModel {

    @SerializedName("Locations")
    private ArrayList<LocationMohafazat> listOfMohafazat;

    public ArrayList<LocationMohafazat> getListOfMohafazat() {
        return listOfMohafazat;
    }

    public void setListOfMohafazat(ArrayList<LocationMohafazat> listOfMohafazat) {
        this.listOfMohafazat = listOfMohafazat;
    }

    private void readFromParcel(Parcel parcel) {
        // The class loader is used to find LocationMohafazat.CREATOR for each element, so the
        // nested cazas are read back as well. A null list stays null.
        listOfMohafazat = parcel.readArrayList(LocationMohafazat.class.getClassLoader());
    }

    /**
     * As you can see, writeToParcel takes a Parcel which is a container that
     * we write the values we want to send, and we receive those values on the
     * other side via a special constructor so make sure that the order in which
     * you write each property into the parcel is the same order you read them out,
     * otherwise you will get some ugly issue !!!
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(listOfMohafazat);
    }


    /**
     * Creates LocationWrapper instances from a Parcel.
     */
    public static final Parcelable.Creator<LocationWrapper> CREATOR = new Parcelable.Creator<LocationWrapper>() {
        // The platform finds this by the exact field name CREATOR.
        public LocationWrapper createFromParcel(Parcel parcel) {
            return new LocationWrapper(parcel);
        }

        public LocationWrapper[] newArray(int size) {
            return new LocationWrapper[size];
        }
    };

    public LocationWrapper() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public LocationWrapper(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * describeContents returns a mask of bit flags that represent
     * object types contained in a parcelable. When writing objects that implement
     * Parcelable interface you will use a bitmask of these flags to indicate how
     * the parcel items should be handled. for example if your object refers to a
     * File Descriptor, you will use "Parcelable.CONTENTS_FILE_DESCRIPTOR" instead
     * of "0" but in our case we will use 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
