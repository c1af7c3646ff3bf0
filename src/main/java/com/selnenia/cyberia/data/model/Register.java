/*
 * Gson model of the registration reply, carrying the new ProfileId and Token beside the base
 * Success, Message and state.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.SerializedName;

public class Register extends BaseModel {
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
}
