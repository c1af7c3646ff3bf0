/*
 * Gson fills the three fields through their SerializedName keys. A reply without Success reads as
 * false, which APICalls treats as a failure, and a missing Data stays null.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The push server's answer: {"Success": .., "Message": .., "Data": ..}.
 */
public class ApiResponse<T> {
    @SerializedName("Success")
    private boolean success;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
