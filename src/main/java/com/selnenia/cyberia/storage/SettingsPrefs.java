/*
 * Lazily opens one shared handle on the plain cyberia_prefs file, where the notification switch is
 * read and the VAT rate is written.
 */
package com.selnenia.cyberia.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

    private static SettingsPrefs instance;
    private SharedPreferences prefs;

    public static SettingsPrefs getInstance(Context context){
        if (instance == null) {
            instance = new SettingsPrefs();
            instance.prefs = context.getSharedPreferences("cyberia_prefs", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean isNotificationEnabled(){
        // Notifications count as on until a false value is stored.
        return prefs.getBoolean("notification",true);
    }

    public void setVat(float vat) {
        // apply saves in the background without waiting for the disk write.
        prefs.edit().putFloat("vat", vat).apply();
    }

}
