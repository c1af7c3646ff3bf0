/*
 * Gson model of the login reply: ProfileId, Token and Code on top of the base Success, Message and
 * state.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Login response. Code -2 means the profile exists but is not activated yet.
 */
public class Login extends BaseModel {
    @SerializedName("ProfileId")
    private int profileId;

    @SerializedName("Token")
    private String token;

    /**
     * A missing "Code" reads as 0.
     */
    @SerializedName("Code")
    private int code;

    public int getProfileId() {
        return profileId;
    }

    public String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }
}
