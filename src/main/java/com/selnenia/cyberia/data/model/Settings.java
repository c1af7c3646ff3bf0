/*
 * Gson model of the app settings reply, adding support contacts and a VAT rate to the base
 * response.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Support phone and email, and the VAT rate; a missing "Vat" stays null.
 */
public class Settings extends BaseModel {
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Email")
    private String email;

    @SerializedName("Vat")
    private Float vat;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Callers must check for null before unboxing this into a float.
     */
    public Float getVat() {
        return vat;
    }
}
