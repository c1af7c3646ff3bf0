/*
 * Gson model that adds the profile's account list to the base response; the list is null when
 * "Accounts" is missing.
 */
package com.selnenia.cyberia.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The accounts linked to a profile.
 */
public class Profile extends BaseModel {
    @SerializedName("Accounts")
    private ArrayList<Account> accounts;

    public ArrayList<Account> getAccounts() {
        return accounts;
    }
}
