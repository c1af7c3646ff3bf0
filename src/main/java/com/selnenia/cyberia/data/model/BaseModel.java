/*
 * Base of the Gson response models: Gson fills success and message from the JSON keys,
 * setTypeOfState is called afterwards, and callers read the state first and trust the flag and
 * message only for a parsed reply. It is also Parcelable, writing its three fields in a fixed
 * order that readFromParcel reads back the same way.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server response: "Success" and "Message". typeOfState is not read from
 * the JSON; ApiClient sets it to 1 when the response parsed, -1 when there was no connection and
 * -2 when the response could not be parsed.
 */
public class BaseModel implements Parcelable {
    /**
     * A reply without "Success" leaves this false, because Gson keeps the field's default.
     */
    @SerializedName("Success")
    private boolean success;

    @SerializedName("Message")
    private String message;

    /**
     * Stays 0 until setTypeOfState runs; the screens' switches act only on 1, -1 and -2.
     */
    private int typeOfState;

    public BaseModel() {
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTypeOfState() {
        return typeOfState;
    }

    public void setTypeOfState(int typeOfState) {
        this.typeOfState = typeOfState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag byte, message, state; readFromParcel reads them back in this order.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.typeOfState);
    }

    private void readFromParcel(Parcel in) {
        // Any non-zero byte reads back as true, which matches the 1 written for true.
        this.success = in.readByte() != 0;
        this.message = in.readString();
        this.typeOfState = in.readInt();
    }

    public BaseModel(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BaseModel> CREATOR = new Parcelable.Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel source) {
            return new BaseModel(source);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };
}
