/*
 * Read-only entry for one registration setting, filled by Gson from the JSON keys "IsDefault",
 * "RegistrationSetting" and "Value". There are no setters, so values come only from
 * deserialisation, and the boxed types leave a field null when its key is absent.
 */
package com.lib.apps2you.push_notification.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class represent a registration setting
 */
public class RegistrationSettingEntry implements Serializable {

    @Expose
    @SerializedName("IsDefault")
    private Boolean isDefault;

    @Expose
    @SerializedName("RegistrationSetting")
    private String registrationSetting;

    @Expose
    @SerializedName("Value")
    private Integer value;

    public Boolean getIsDefault() {
        return isDefault;
    }

    public String getRegistrationSetting() {
        return registrationSetting;
    }

    public Integer getValue() {
        return value;
    }
}
