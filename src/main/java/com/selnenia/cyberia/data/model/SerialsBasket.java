/*
 * Wraps the list of Serial entries found under the JSON key "Basket" together with the
 * "IsActivateAllowed" flag, and parcels both. writeToParcel writes the list and then one flag
 * byte. The Parcel constructor hands off to readFromParcel, which reads them back in that same
 * order.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SerialsBasket extends BaseModel {
    @SerializedName("Basket")
    private ArrayList<Serial> basket;
    @SerializedName("IsActivateAllowed")
    private boolean isActivateAllowed;

    public SerialsBasket() {

    }

    /**
     * readArrayList needs Serial's class loader to locate Serial.CREATOR for each element; the
     * flag is read after the list, and any byte other than 0 becomes true.
     */
    private void readFromParcel(Parcel in) {
        this.basket = in.readArrayList(Serial.class.getClassLoader());
        isActivateAllowed = in.readByte() != 0;
    }

    public ArrayList<Serial> getBasket() {
        return basket;
    }

    public boolean isActivateAllowed() {
        return isActivateAllowed;
    }

    public void setActivateAllowed(boolean activateAllowed) {
        isActivateAllowed = activateAllowed;
    }

    public void setBasket(ArrayList<Serial> basket) {
        this.basket = basket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each Serial with its class name before its contents, which is what lets
        // readArrayList rebuild the elements.
        dest.writeList(this.basket);
        dest.writeByte(isActivateAllowed ? (byte) 1 : (byte) 0);
    }

    public SerialsBasket(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SerialsBasket> CREATOR = new Parcelable.Creator<SerialsBasket>() {
        @Override
        public SerialsBasket createFromParcel(Parcel source) {
            return new SerialsBasket(source);
        }

        @Override
        public SerialsBasket[] newArray(int size) {
            return new SerialsBasket[size];
        }
    };


}
