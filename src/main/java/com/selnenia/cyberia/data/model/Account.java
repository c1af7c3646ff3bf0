/*
 * Carries one account in two directions: Gson fills it from JSON through the SerializedName keys
 * and the no-argument constructor, and Parcelable writes and rebuilds it when it travels in an
 * intent. Only getters are public, so an account does not change once built.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One account of a profile, passed between screens as the "account" extra. Icon ids: 1 home,
 * 2 work, 3 3G.
 */
public class Account implements Parcelable {
    @SerializedName("AccountId")
    private int accountId;

    @SerializedName("AccountName")
    private String accountName;

    @SerializedName("AccountType")
    private String accountType;

    @SerializedName("IconId")
    private int iconID;

    @SerializedName("UnreadMessageCount")
    private int unreadMessageCount;

    /**
     * Needed by Gson and by any code that builds an empty account, because the Parcel constructor
     * would otherwise hide the default one.
     */
    public Account() {
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getIconID() {
        return iconID;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int, two strings, two ints; readFromParcel must read in this same order.
        dest.writeInt(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountType);
        dest.writeInt(this.iconID);
        dest.writeInt(this.unreadMessageCount);
    }

    /**
     * Reads in writeToParcel's exact order; a mismatch would shift every later field.
     */
    private void readFromParcel(Parcel in) {
        this.accountId = in.readInt();
        this.accountName = in.readString();
        this.accountType = in.readString();
        this.iconID = in.readInt();
        this.unreadMessageCount = in.readInt();
    }

    public Account(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this static CREATOR by name to unparcel an Account; newArray supplies typed
     * arrays of accounts.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
