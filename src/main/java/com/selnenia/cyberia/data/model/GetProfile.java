/*
 * Gson response model that adds seven read-only profile fields to the base response; each getter
 * returns the value as it was received.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile details; the keys match the ones registerProfile sends. Gender is 1 for male.
 */
public class GetProfile extends BaseModel {
    @SerializedName("UserName")
    private String userName;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @SerializedName("BirthDate")
    private String birthDate;

    /**
     * A missing "Gender" leaves 0, which is not the male value 1.
     */
    @SerializedName("Gender")
    private int gender;

    @SerializedName("MobileNo")
    private String mobileNo;

    @SerializedName("Email")
    private String email;

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getGender() {
        return gender;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }
}
