/*
 * Filled only by Gson from getLanguages replies; it has no accessors or setters.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A language the push server can send messages in.
 */
public class Language {
    @SerializedName("Code")
    private String code;

    @SerializedName("Name")
    private String name;
}
