/*
 * Write-only pair that Gson turns into {"Key": .., "Value": ..} inside setUserInfo's Variables
 * list.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user variable sent with the user info.
 */
public class KeyValuePair {
    @SerializedName("Key")
    private String key;

    @SerializedName("Value")
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
