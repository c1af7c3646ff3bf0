package com.selnenia.cyberia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelled as profileId followed by token.
 */
public class ProfileRestore extends BaseModel {

    @SerializedName("ProfileId")
    private int profileId;
    @SerializedName("Token")
    private String token;

    public int getProfileId() {
        return profileId;
    }

    public String getToken() {
        return token;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private void readFromParcel(Parcel parcel) {
        // Read in the order written: the int first, then the token string. Swapping them would
        // misread both.
        profileId = parcel.readInt();
        token = parcel.readString();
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
        dest.writeInt(profileId);
        dest.writeString(token);
    }


    /**
     * Creates ProfileRestore instances from a Parcel.
     */
    public static final Parcelable.Creator<ProfileRestore> CREATOR = new Parcelable.Creator<ProfileRestore>() {
        // Must stay named CREATOR for the platform to find it.
        public ProfileRestore createFromParcel(Parcel parcel) {
            return new ProfileRestore(parcel);
        }

        public ProfileRestore[] newArray(int size) {
            return new ProfileRestore[size];
        }
    };

    public ProfileRestore() {

    }

    /**
     * this constructor is used by the CREATOR field to create the object
     * from a parcel.
     */
    public ProfileRestore(Parcel parcel) {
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
