/*
 * Pairs a numeric account type id with a display name and passes it between components as a
 * Parcelable. Instances are built through the two-argument constructor; AppUtils.getAccountTypes
 * creates a fixed list of them. The parcel holds the id int and then the name string, and
 * readFromParcel must read them back in that order.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountType implements Parcelable {
    private int accountTypeId;
    private String accountTypeName;

    public AccountType(int accountTypeId, String accountTypeName) {
        this.accountTypeId = accountTypeId;
        this.accountTypeName = accountTypeName;
    }

    public int getAccountTypeId() {
        return accountTypeId;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public void setAccountTypeId(int accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name; the Parcel constructor relies on this order.
        dest.writeInt(this.accountTypeId);
        dest.writeString(this.accountTypeName);
    }

    private void readFromParcel(Parcel in) {
        this.accountTypeId = in.readInt();
        this.accountTypeName = in.readString();
    }

    /**
     * CREATOR.createFromParcel calls this to rebuild an instance from a parcel that writeToParcel
     * produced.
     */
    public AccountType(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AccountType> CREATOR = new Parcelable.Creator<AccountType>() {
        @Override
        public AccountType createFromParcel(Parcel source) {
            return new AccountType(source);
        }

        @Override
        public AccountType[] newArray(int size) {
            return new AccountType[size];
        }
    };
}
