/*
 * Wraps the list of ChangePlanType entries sent under the JSON key Plans and passes it between
 * components as a Parcelable. writeToParcel stores the whole list with writeList. readFromParcel
 * restores it with readArrayList, which needs ChangePlanType's class loader to find that class's
 * CREATOR for each element.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChangePlan extends BaseModel {
    @SerializedName("Plans")
    private ArrayList<ChangePlanType> changePlanTypes;

    public ChangePlan() {
    }

    public ArrayList<ChangePlanType> getChangePlanTypes() {
        return changePlanTypes;
    }

    public void setChangePlanTypes(ArrayList<ChangePlanType> changePlanTypes) {
        this.changePlanTypes = changePlanTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker and read back as null, not as an empty list.
        dest.writeList(this.changePlanTypes);
    }

    private void readFromParcel(Parcel in) {
        this.changePlanTypes = in.readArrayList(ChangePlanType.class.getClassLoader());
    }

    public ChangePlan(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ChangePlan> CREATOR = new Parcelable.Creator<ChangePlan>() {
        @Override
        public ChangePlan createFromParcel(Parcel source) {
            return new ChangePlan(source);
        }

        @Override
        public ChangePlan[] newArray(int size) {
            return new ChangePlan[size];
        }
    };
}
