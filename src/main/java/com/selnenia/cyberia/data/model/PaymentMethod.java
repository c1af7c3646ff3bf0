/*
 * A stateless list element: Gson creates one per JSON object without mapping any key, and its
 * Parcelable methods write and read nothing, so each entry adds no data of its own to a parcel.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of PaymentMethodWrapper's list. Nothing reads its fields, so it carries none; it is
 * Parcelable because the list is parcelled.
 */
public class PaymentMethod implements Parcelable {

    public PaymentMethod() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, matching writeToParcel; both must change together if a field is added.
     */
    public PaymentMethod(Parcel in) {
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
