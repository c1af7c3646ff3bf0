/*
 * Holds one serial record, filled by Gson from JSON keys such as "Pincode" and "PriceLBP", and
 * lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor work as a pair, and CREATOR calls the constructor. A Parcel carries no field names,
 * so the constructor must read the seven values in exactly the order and types they were written.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Serial implements Parcelable {
    @SerializedName("Date")
    private String date;
    @SerializedName("Pincode")
    private String pinCode;
    @SerializedName("Plan")
    private String plan;
    @SerializedName("Price")
    private float price;
    @SerializedName("Status")
    private int status;
    @SerializedName("PriceLBP")
    private double priceLBP;
    @SerializedName("PriceLabel")
    private String priceLabel;

    /**
     * Leaves every field at its Java default (null, 0 or 0.0) until Gson or the setters fill it.
     */
    public Serial() {
    }

    public String getDate() {
        return date;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getPlan() {
        return plan;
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

    public int getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceLBP(double priceLBP) {
        this.priceLBP = priceLBP;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed sequence: price goes out as a 4-byte float and priceLBP as an 8-byte double,
     * so they must come back through readFloat and readDouble. A new field has to be appended here
     * and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.pinCode);
        dest.writeString(this.plan);
        dest.writeFloat(this.price);
        dest.writeInt(this.status);
        dest.writeDouble(this.priceLBP);
        dest.writeString(this.priceLabel);
    }

    /**
     * Mirrors writeToParcel step for step. Reading priceLBP with readFloat, or swapping the price
     * and status reads, would shift every later read, and priceLabel would come back garbled.
     */
    protected Serial(Parcel in) {
        this.date = in.readString();
        this.pinCode = in.readString();
        this.plan = in.readString();
        this.price = in.readFloat();
        this.status = in.readInt();
        this.priceLBP=in.readDouble();
        this.priceLabel=in.readString();
    }

    /**
     * The platform uses this to rebuild Serial objects and typed arrays from a Parcel; newArray
     * only allocates, so every slot starts null.
     */
    public static final Parcelable.Creator<Serial> CREATOR = new Parcelable.Creator<Serial>() {
        @Override
        public Serial createFromParcel(Parcel source) {
            return new Serial(source);
        }

        @Override
        public Serial[] newArray(int size) {
            return new Serial[size];
        }
    };
}
