package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Flattened into a parcel as int, string, int, string, int: accountId, msgDate, msgId, msgText,
 * statusId.
 */
public class NotificationMessage implements Parcelable {

    @SerializedName("AccountId")
    private int accountId;
    @SerializedName("MsgDate")
    private String msgDate;
    @SerializedName("MsgID")
    private int msgId;
    @SerializedName("MsgText")
    private String msgText;
    @SerializedName("StatusId")
    private int statusId;

    public int getAccountId() {
        return accountId;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getMsgText() {
        return msgText;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    private void readFromParcel(Parcel parcel) {
        // The reads must mirror writeToParcel step for step. Swapping accountId and msgDate here
        // would misread those bytes and shift every later field.
        accountId = parcel.readInt();
        msgDate = parcel.readString();
        msgId = parcel.readInt();
        msgText = parcel.readString();
        statusId = parcel.readInt();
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
        dest.writeInt(accountId);
        // msgDate is passed on as the raw string, and nothing here parses or checks its format.
        dest.writeString(msgDate);
        dest.writeInt(msgId);
        dest.writeString(msgText);
        dest.writeInt(statusId);
    }


    /**
     * Creates NotificationMessage instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationMessage> CREATOR = new Parcelable.Creator<NotificationMessage>() {
        public NotificationMessage createFromParcel(Parcel parcel) {
            return new NotificationMessage(parcel);
        }

        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    public NotificationMessage() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public NotificationMessage(Parcel parcel) {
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

    public interface StatusType {
        int DELETED = 1;
        int NOT_READ = 2;
        int READ = 3;
    }

}
