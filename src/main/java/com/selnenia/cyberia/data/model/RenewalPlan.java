package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only accountTypes is parcelled, and each element writes itself through
 * RenewalPlanType.writeToParcel.
 */
public class RenewalPlan extends BaseModel {

    @SerializedName("AccountTypes")
    private ArrayList<RenewalPlanType> accountTypes;

    public ArrayList<RenewalPlanType> getAccountTypes() {
        return accountTypes;
    }

    public void setAccountTypes(ArrayList<RenewalPlanType> accountTypes) {
        this.accountTypes = accountTypes;
    }

    private void readFromParcel(Parcel parcel) {
        // The class loader lets each element be rebuilt through RenewalPlanType.CREATOR. A null
        // list is read back as null.
        accountTypes = parcel.readArrayList(RenewalPlanType.class.getClassLoader());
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
        // The layout of the nested elements is set by RenewalPlanType, so changing that class also
        // changes this parcel.
        dest.writeList(accountTypes);
    }


    /**
     * Creates RenewalPlan instances from a Parcel.
     */
    public static final Parcelable.Creator<RenewalPlan> CREATOR = new Parcelable.Creator<RenewalPlan>() {
        // Must stay named CREATOR for the platform to find it.
        public RenewalPlan createFromParcel(Parcel parcel) {
            return new RenewalPlan(parcel);
        }

        public RenewalPlan[] newArray(int size) {
            return new RenewalPlan[size];
        }
    };

    public RenewalPlan() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public RenewalPlan(Parcel parcel) {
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
