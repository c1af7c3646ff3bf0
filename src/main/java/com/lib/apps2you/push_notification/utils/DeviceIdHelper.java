/*
 * Caches the device's ANDROID_ID in a caller-named preferences file under "app_device_id".
 * getDeviceId returns the stored value if present; otherwise it reads ANDROID_ID, stores it and
 * returns it, so later calls keep the first value read.
 */
package com.lib.apps2you.push_notification.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Helps working with device identifiers.
 */
public class DeviceIdHelper {

    public static String getDeviceId(Context context, String sharedPreferencesFile) {

        // Both arguments are checked before any preferences access, so a null fails here with a
        // clear message.
        if (sharedPreferencesFile == null) throw new NullPointerException("Shared Preferences File Name Missing!");
        if (context == null) throw new NullPointerException("Context cannot be null!");

        String deviceId = readStoredDeviceId(context, sharedPreferencesFile);
        if (deviceId == null) {
            deviceId = getAndroidId(context);
            storeDeviceId(context, sharedPreferencesFile, deviceId);
        }
        return deviceId;
    }

    public static void storeDeviceId(Context context, String sharedPreferencesFile, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesFile, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so an
        // immediate readStoredDeviceId already sees the value.
        sharedPreferences.edit().putString("app_device_id",id).apply();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    }

    public static String readStoredDeviceId(Context context, String sharedPreferencesFile) {
        SharedPreferences prefs = context.getSharedPreferences(sharedPreferencesFile,Context.MODE_PRIVATE);
        return prefs.getString("app_device_id",null);
    }
}
