package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only accountTypes travels in the parcel. Each entry is a RefillPlanType that writes itself
 * through its own writeToParcel.
 */
public class RefillPlan extends BaseModel {

    @SerializedName("AccountTypes")
    private ArrayList<RefillPlanType> accountTypes;

    public ArrayList<RefillPlanType> getAccountTypes() {
        return accountTypes;
    }

    public void setAccountTypes(ArrayList<RefillPlanType> accountTypes) {
        this.accountTypes = accountTypes;
    }

    private void readFromParcel(Parcel parcel) {
        // The class loader lets readArrayList find RefillPlanType.CREATOR for every element. A
        // null list stays null.
        accountTypes = parcel.readArrayList(RefillPlanType.class.getClassLoader());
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
        // RefillPlanType controls the layout of each nested element, so changing its field order
        // also changes this parcel's layout.
        dest.writeList(accountTypes);
    }


    /**
     * Creates RefillPlan instances from a Parcel.
     */
    public static final Parcelable.Creator<RefillPlan> CREATOR = new Parcelable.Creator<RefillPlan>() {
        public RefillPlan createFromParcel(Parcel parcel) {
            return new RefillPlan(parcel);
        }

        public RefillPlan[] newArray(int size) {
            return new RefillPlan[size];
        }
    };

    public RefillPlan() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public RefillPlan(Parcel parcel) {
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
