/*
 * Holds the account id, profile id and token from a JSON response, with keys mapped by Gson's
 * @SerializedName, and passes them between Android components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same order: int accountId, int profileId, then the token string.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountResponse extends BaseModel {

    @SerializedName("AccountId")
    private int accountId;
    @SerializedName("ProfileId")
    private int profileId;
    @SerializedName("Token")
    private String token;

    /**
     * No-argument constructor that gives Gson a way to create the object before it fills the
     * annotated fields.
     */
    public AccountResponse() {
    }

    public int getAccountId() {
        return accountId;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getToken() {
        return token;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three fields are written and nothing is passed to the superclass, so the
        // parcel holds exactly int, int, String.
        dest.writeInt(this.accountId);
        dest.writeInt(this.profileId);
        dest.writeString(this.token);
    }

    /**
     * Reads in the order writeToParcel wrote. Both ids are ints, so swapping the two reads would
     * silently exchange them without any error.
     */
    private void readFromParcel(Parcel in) {
        this.accountId = in.readInt();
        this.profileId = in.readInt();
        this.token = in.readString();
    }

    public AccountResponse(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel source) {
            return new AccountResponse(source);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };
}
