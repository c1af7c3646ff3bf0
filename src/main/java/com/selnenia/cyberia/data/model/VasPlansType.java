/*
 * Holds one charge type for a value-added plan, read from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel and readFromParcel
 * must handle the three fields in the same order (string, int, float), because a Parcel is read
 * back by position. CREATOR rebuilds each instance through the Parcel constructor.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VasPlansType implements Parcelable {
    @SerializedName("ChargeType")
    private String chargeType;
    @SerializedName("ChargeType_ID")
    private int chargeTypeId;
    @SerializedName("price")
    private float price;

    /**
     * Leaves chargeType null and both numbers at 0 until the setters or a deserializer fill them.
     */
    public VasPlansType() {
    }

    private void readFromParcel(Parcel in) {
        chargeType = in.readString();
        chargeTypeId = in.readInt();
        price = in.readFloat();
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getChargeTypeId() {
        return chargeTypeId;
    }

    public float getPrice() {
        return price;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setChargeTypeId(int chargeTypeId) {
        this.chargeTypeId = chargeTypeId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeType);
        dest.writeInt(chargeTypeId);
        dest.writeFloat(price);
    }

    public static final Parcelable.Creator<VasPlansType> CREATOR
            = new Parcelable.Creator<VasPlansType>() {
        public VasPlansType createFromParcel(Parcel in) {
            return new VasPlansType(in);
        }

        public VasPlansType[] newArray(int size) {
            return new VasPlansType[size];
        }
    };

    public VasPlansType(Parcel in) {
        readFromParcel(in);
    }
}
