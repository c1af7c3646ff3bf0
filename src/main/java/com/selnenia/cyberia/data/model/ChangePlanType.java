/*
 * Describes one plan option: a description, a value, a float price, a double LBP price and a price
 * label, mapped from JSON by Gson and parcelled between components. It reads the parcel directly
 * in a protected constructor, which CREATOR calls, rather than through a separate read method. The
 * parcel layout is String, String, float, double, String, and the constructor must read those
 * types in exactly that order.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChangePlanType implements Parcelable {
    @SerializedName("PlanDescription")
    private String planDescription;

    @SerializedName("PlanValue")
    private String planValue;

    @SerializedName("Price")
    private float price;

    /**
     * Stored as a double, while price is a float.
     */
    @SerializedName("PriceLBP")
    private double priceLBP;

    @SerializedName("PriceLabel")
    private String priceLabel;

    public ChangePlanType() {
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public String getPlanValue() {
        return planValue;
    }

    public float getPrice() {
        return price;
    }

    public double getPriceLBP() {
        return priceLBP;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public void setPlanValue(String planValue) {
        this.planValue = planValue;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * The float argument is widened to double on assignment, so a value set here carries only
     * float precision. Gson writes the field by reflection and can fill the full double.
     */
    public void setPriceLBP(float priceLBP) {
        this.priceLBP = priceLBP;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planDescription);
        dest.writeString(this.planValue);
        // This float and the double after it must be matched by readFloat and readDouble in the
        // same places. Reading a double where a float was written would shift every later value.
        dest.writeFloat(this.price);
        dest.writeDouble(this.priceLBP);
        dest.writeString(this.priceLabel);
    }

    protected ChangePlanType(Parcel in) {
        this.planDescription = in.readString();
        this.planValue = in.readString();
        this.price = in.readFloat();
        this.priceLBP = in.readDouble();
        this.priceLabel = in.readString();
    }

    public static final Parcelable.Creator<ChangePlanType> CREATOR = new Parcelable.Creator<ChangePlanType>() {
        @Override
        public ChangePlanType createFromParcel(Parcel source) {
            return new ChangePlanType(source);
        }

        @Override
        public ChangePlanType[] newArray(int size) {
            return new ChangePlanType[size];
        }
    };
}
