/*
 * Models one account type entry that Gson fills from the JSON keys named in its annotations and
 * that Android can copy through a Parcel. writeToParcel flattens the five fields and the protected
 * Parcel constructor rebuilds them, so both must keep the same order and types. CREATOR links that
 * constructor to the platform, which is how RefillPlan reads its list of these back.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RefillPlanType implements Parcelable {

    @SerializedName("AccountTypeId")
    private int accountTypeId;

    @SerializedName("Description")
    private String description;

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
     * Writes int, String, float, double, String. A new field must go at the same position here and
     * in the Parcel constructor, or every later read picks up the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountTypeId);
        dest.writeString(description);
        dest.writeFloat(subscription);
        dest.writeDouble(priceLBP);
        dest.writeString(priceLabel);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote.
     */
    protected RefillPlanType(Parcel in) {
        accountTypeId = in.readInt();
        description = in.readString();
        subscription = in.readFloat();
        priceLBP = in.readDouble();
        priceLabel = in.readString();
    }

    public static final Creator<RefillPlanType> CREATOR = new Creator<RefillPlanType>() {
        @Override
        public RefillPlanType createFromParcel(Parcel in) {
            return new RefillPlanType(in);
        }

        @Override
        public RefillPlanType[] newArray(int size) {
            return new RefillPlanType[size];
        }
    };

    public RefillPlanType() {

    }
}
