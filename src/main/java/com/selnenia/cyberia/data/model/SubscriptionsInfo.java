/*
 * Carries the "Enabled", "Name" and "Visible" JSON values plus "PaymentMethods", the last held as
 * a nested PaymentMethodWrapper. It is parcelled as two flag bytes around the name string,
 * followed by the wrapper written with writeValue. readFromParcel, called from the Parcel
 * constructor, undoes these steps in the same order. Service writes it inside its own parcel with
 * writeParcelable.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionsInfo implements Parcelable {
    @SerializedName("Enabled")
    private boolean enabled;
    @SerializedName("Name")
    private String name;
    @SerializedName("Visible")
    private boolean visible;
    @SerializedName("PaymentMethods")
    private PaymentMethodWrapper paymentWrapper;

    public SubscriptionsInfo() {

    }

    private void readFromParcel(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.name = in.readString();
        this.visible = in.readByte() != 0;
        // readValue reads the type tag that writeValue stored and rebuilds the object, using
        // PaymentMethodWrapper's class loader to find its class. A value of any other class would
        // throw ClassCastException at this cast.
        this.paymentWrapper = (PaymentMethodWrapper) in.readValue(PaymentMethodWrapper.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public PaymentMethodWrapper getPaymentWrapper() {
        return paymentWrapper;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentWrapper(PaymentMethodWrapper paymentWrapper) {
        this.paymentWrapper = paymentWrapper;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        // writeValue prefixes a type tag, unlike the writeParcelable call in Service, so the
        // matching read has to be readValue rather than readParcelable.
        dest.writeValue(this.paymentWrapper);
    }

    public SubscriptionsInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SubscriptionsInfo> CREATOR = new Parcelable.Creator<SubscriptionsInfo>() {
        @Override
        public SubscriptionsInfo createFromParcel(Parcel source) {
            return new SubscriptionsInfo(source);
        }

        @Override
        public SubscriptionsInfo[] newArray(int size) {
            return new SubscriptionsInfo[size];
        }
    };


}
