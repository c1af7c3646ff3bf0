package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Parcelled as the message list followed by accountId.
 */
public class NotificationMessageList extends BaseModel {

    @SerializedName("Messages")
    private ArrayList<NotificationMessage> messages;
    /**
     * Unlike messages, this field has no SerializedName annotation. In this class it is set only
     * through setAccountId or read from a parcel.
     */
    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public ArrayList<NotificationMessage> getMessages() {
        return messages;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setMessages(ArrayList<NotificationMessage> messages) {
        this.messages = messages;
    }

    private void readFromParcel(Parcel parcel) {
        // The list comes first and the int second, matching writeToParcel. Reversing the order on
        // only one side corrupts both values.
        messages = parcel.readArrayList(NotificationMessage.class.getClassLoader());
        accountId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(messages);
        dest.writeInt(accountId);
    }


    /**
     * Creates NotificationMessageList instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationMessageList> CREATOR = new Parcelable.Creator<NotificationMessageList>() {
        // Must stay named CREATOR so the platform can rebuild the list.
        public NotificationMessageList createFromParcel(Parcel parcel) {
            return new NotificationMessageList(parcel);
        }

        public NotificationMessageList[] newArray(int size) {
            return new NotificationMessageList[size];
        }
    };

    public NotificationMessageList() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public NotificationMessageList(Parcel parcel) {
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
