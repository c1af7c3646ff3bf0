package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only the resellers list goes into the parcel, written by writeList and read by readArrayList.
 */
public class ResellerWrapper extends BaseModel {

    @SerializedName("Resellers")
    private ArrayList<Reseller> resellers;

    public ArrayList<Reseller> getResellers() {
        return resellers;
    }

    public void setResellers(ArrayList<Reseller> resellers) {
        this.resellers = resellers;
    }

    private void readFromParcel(Parcel parcel) {
        // The Reseller class loader lets each element be recreated. A list written as null comes
        // back null, and an empty list comes back empty.
        resellers = parcel.readArrayList(Reseller.class.getClassLoader());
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
        // Each Reseller goes through writeValue, so it must be a type that Parcel can write.
        dest.writeList(resellers);
    }


    /**
     * Creates ResellerWrapper instances from a Parcel.
     */
    public static final Parcelable.Creator<ResellerWrapper> CREATOR = new Parcelable.Creator<ResellerWrapper>() {
        // Must stay named CREATOR for the platform to find it.
        public ResellerWrapper createFromParcel(Parcel parcel) {
            return new ResellerWrapper(parcel);
        }

        public ResellerWrapper[] newArray(int size) {
            return new ResellerWrapper[size];
        }
    };

    public ResellerWrapper() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public ResellerWrapper(Parcel parcel) {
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
