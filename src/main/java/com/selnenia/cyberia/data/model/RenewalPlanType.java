/*
 * Models one renewal account type, shaped like RefillPlanType but with an extra int download
 * speed. Gson fills it from the annotated JSON keys, and Android can copy it through a Parcel.
 * writeToParcel and the protected Parcel constructor handle the six fields in one shared order.
 * CREATOR ties that constructor to the platform, so RenewalPlan can read a list of these back.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RenewalPlanType implements Parcelable {

    @SerializedName("AccountTypeId")
    private int accountTypeId;

    @SerializedName("Description")
    private String description;

    /**
     * Whole-number speed value with no unit shown in this class; it is the one field
     * RefillPlanType lacks.
     */
    @SerializedName("DownSpeed")
    private int downSpeed;

    @SerializedName("Subscription")
    private float subscription;
    @SerializedName("PriceLBP")
    private double priceLBP;
    @SerializedName("PriceLabel")
    private String priceLabel;

    public int getAccountTypeId() {
        return accountTypeId;
    }

    public String getDescription() {
        return description;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public double getPriceLBP() {
        return priceLBP;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public float getSubscription() {
        return subscription;
    }

    public void setAccountTypeId(int accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public void setPriceLBP(double priceLBP) {
        this.priceLBP = priceLBP;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setSubscription(float subscription) {
        this.subscription = subscription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, String, int, float, double, String. downSpeed sits third, so it must be read
     * third as well, otherwise subscription and priceLBP would be read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountTypeId);
        dest.writeString(description);
        dest.writeInt(downSpeed);
        dest.writeFloat(subscription);
        dest.writeDouble(priceLBP);
        dest.writeString(priceLabel);
    }

    /**
     * Mirrors writeToParcel field by field; a String written as null reads back as null.
     */
    protected RenewalPlanType(Parcel in) {
        accountTypeId = in.readInt();
        description = in.readString();
        downSpeed = in.readInt();
        subscription = in.readFloat();
        priceLBP = in.readDouble();
        priceLabel = in.readString();
    }

    public static final Creator<RenewalPlanType> CREATOR = new Creator<RenewalPlanType>() {
        @Override
        public RenewalPlanType createFromParcel(Parcel in) {
            return new RenewalPlanType(in);
        }

        @Override
        public RenewalPlanType[] newArray(int size) {
            return new RenewalPlanType[size];
        }
    };

    public RenewalPlanType() {

    }
}
