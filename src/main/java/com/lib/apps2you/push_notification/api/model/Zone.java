/*
 * Filled only by Gson from getZones replies; it has no accessors.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A zone that pushes can be aimed at.
 */
public class Zone {
    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;
}
