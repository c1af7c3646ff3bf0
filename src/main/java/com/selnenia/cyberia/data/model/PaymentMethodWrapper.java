package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Unlike the other wrappers, this class implements Parcelable directly instead of extending
 * BaseModel. Only paymentMethods is parcelled.
 */
public class PaymentMethodWrapper implements Parcelable {

    @SerializedName("List")
    private ArrayList<PaymentMethod> paymentMethods;

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    private void readFromParcel(Parcel parcel) {
        // A null list round-trips as null and an empty list comes back empty. The class loader
        // lets each PaymentMethod element be recreated.
        paymentMethods = parcel.readArrayList(PaymentMethod.class.getClassLoader());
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
        // Each element is written with writeValue, so PaymentMethod must be a type that Parcel
        // supports.
        dest.writeList(paymentMethods);
    }


    /**
     * Creates PaymentMethodWrapper instances from a Parcel.
     */
    public static final Parcelable.Creator<PaymentMethodWrapper> CREATOR = new Parcelable.Creator<PaymentMethodWrapper>() {
        // The platform looks this up under the exact name CREATOR.
        public PaymentMethodWrapper createFromParcel(Parcel parcel) {
            return new PaymentMethodWrapper(parcel);
        }

        public PaymentMethodWrapper[] newArray(int size) {
            return new PaymentMethodWrapper[size];
        }
    };

    public PaymentMethodWrapper() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public PaymentMethodWrapper(Parcel parcel) {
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
