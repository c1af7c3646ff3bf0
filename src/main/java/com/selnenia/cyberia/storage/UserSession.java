/*
 * Keeps login state, token, profile id and related flags as strings in the encrypted SecurePrefs
 * store. getInstance reuses one session object but assigns its store on every call. Getters return
 * fixed defaults when an entry is absent: "false" for the login and registration flags, an empty
 * token and -1 for the profile id.
 */
package com.selnenia.cyberia.storage;

import android.content.Context;

public class UserSession {

    private SecurePrefs store;

    private static UserSession mUserSession;

    public static UserSession getInstance(Context context) {
        if (mUserSession == null) {
            mUserSession = new UserSession();
        }
        // After its first call SecurePrefs.getInstance returns the same store, so this assignment
        // keeps the same object.
        mUserSession.store = SecurePrefs.getInstance(context);
        return mUserSession;
    }

    public void setLoggedIn(String value) {
        store.putString("isLoggedIn", value);
    }

    public String getLoggedIn() {
        if(store.contains("isLoggedIn"))
            return store.getString("isLoggedIn");
        return "false";
    }

    public void setRegistered(String value) {
        store.putString("isRegistered", value);
    }

    public String getRegistered() {
        if(store.contains("isRegistered"))
            return store.getString("isRegistered");
        return "false";
    }

    public String getToken() {
        if(store.contains("token"))
            return store.getString("token");
        return "";
    }

    public boolean isPushRegIdSet(){
        // Only the exact string "true" counts; "false", any other value or a missing entry gives
        // false.
        return store.contains("setPushRegId") && "true".equals(store.getString("setPushRegId"));
    }

    public void setMob(String value) {
        store.putString("mob", value);
    }

    public void setToken(String value) {
        store.putString("token", value);
    }

    public void setProfileId(int id) {
        store.putString("profileId", String.valueOf(id));
    }

    public int getProfileId() {
        // A stored value that does not parse, such as "abc", throws inside the try and falls
        // through to -1, the same result as a missing id.
        try {
            if(store.contains("profileId") && store.getString("profileId") != null)
                return Integer.valueOf(store.getString("profileId"));
        } catch (Exception ignored){

        }
        return -1;
    }

    public void setEmail(String value) {
        store.putString("email", value);
    }

    public void setPushRegId(boolean isSet) {
        if (isSet) {
            store.putString("setPushRegId", "true");
        } else {
            store.putString("setPushRegId", "false");
        }
    }

}
