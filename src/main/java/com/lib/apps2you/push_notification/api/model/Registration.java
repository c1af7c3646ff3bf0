/*
 * Registration record that Gson reads from registerPush replies; the setters let code change the
 * guid and the settings list after parsing.
 */
package com.lib.apps2you.push_notification.api.model;

import com.google.gson.annotations.SerializedName;
import com.lib.apps2you.push_notification.settings.RegistrationSettingEntry;

import java.util.ArrayList;

/**
 * A registration at the push server. ForceRefreshToken "1" asks for a new token.
 */
public class Registration {
    @SerializedName("RegistrationGuid")
    private String registrationGuid;

    /**
     * Null when the reply has no RegistrationSettings.
     */
    @SerializedName("RegistrationSettings")
    private ArrayList<RegistrationSettingEntry> registrationSettingsList;

    @SerializedName("ForceRefreshToken")
    private String forceRefreshToken;

    public String getRegistrationGuid() {
        return registrationGuid;
    }

    public void setRegistrationGuid(String registrationGuid) {
        this.registrationGuid = registrationGuid;
    }

    public ArrayList<RegistrationSettingEntry> getRegistrationSettingsList() {
        return registrationSettingsList;
    }

    public void setRegistrationSettingsList(ArrayList<RegistrationSettingEntry> registrationSettingsList) {
        this.registrationSettingsList = registrationSettingsList;
    }

    /**
     * Returns the raw ForceRefreshToken string, or null when the reply lacks it, so callers
     * compare its value rather than test a boolean.
     */
    public String isForceRefreshToken() {
        return forceRefreshToken;
    }
}
