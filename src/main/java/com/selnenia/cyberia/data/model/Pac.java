package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The parcel order is cardName, cardId, cardPrice, which is not the order the fields are declared
 * in. Both parcel methods must keep the parcel order, not the declaration order.
 */
public class Pac extends BaseModel implements Parcelable {

    @SerializedName("AccountTypeId")
    private int cardId;

    @SerializedName("AccountType")
    private String cardName;

    @SerializedName("Price")
    private float cardPrice;

    public int getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public float getCardPrice() {
        return cardPrice;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardPrice(float cardPrice) {
        this.cardPrice = cardPrice;
    }

    private void readFromParcel(Parcel parcel) {
        // Reading the int before the string here would throw off every field that follows.
        cardName = parcel.readString();
        cardId = parcel.readInt();
        cardPrice = parcel.readFloat();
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
        dest.writeString(cardName);
        dest.writeInt(cardId);
        dest.writeFloat(cardPrice);
    }


    /**
     * Creates Pac instances from a Parcel.
     */
    public static final Parcelable.Creator<Pac> CREATOR = new Parcelable.Creator<Pac>() {
        public Pac createFromParcel(Parcel parcel) {
            return new Pac(parcel);
        }

        public Pac[] newArray(int size) {
            return new Pac[size];
        }
    };

    public Pac() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public Pac(Parcel parcel) {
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
