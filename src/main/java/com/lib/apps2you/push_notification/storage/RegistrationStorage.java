package com.lib.apps2you.push_notification.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lib.apps2you.push_notification.api.model.Registration;
import com.lib.apps2you.push_notification.ResourceIds;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.settings.RegistrationSettingEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * All values go to the same "com.selnenia.fcm" preferences file used for push messages, so ids
 * passed to saveObject must not reuse the keys "RegistrationID", "RegistrationSettings" or
 * "PushMessageList".
 */
public class RegistrationStorage {

    /**
     * Stores a Registration to Shared preferences
     *
     * @param context        a valid Context
     * @param registration the Registration to store
     * @throws PushException when the registration has no guid
     */
    public static void saveRegistration(Context context,
                                        Registration registration) throws PushException {
        if (registration == null || registration.getRegistrationGuid() == null || registration.getRegistrationGuid().isEmpty())
            throw new PushException(context.getString(ResourceIds.error_cannot_store_corrupted));
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE).edit();
        editor.putString("RegistrationID",
                registration.getRegistrationGuid());

        // A null or empty settings list writes nothing. Any settings stored earlier stay in place.
        if (registration.getRegistrationSettingsList() != null)
            if (registration.getRegistrationSettingsList().size() != 0)
                editor.putString("RegistrationSettings", new Gson().toJson(
                        registration.getRegistrationSettingsList()));

        // commit() writes synchronously, so a loadRegistration call right after this sees the new
        // values.
        editor.commit();
    }

    /**
     * Loads a stored Registration From Shared preferences, use to manually get
     * a stored registration
     *
     * @param context a valid context
     * @return the stored Registration, with an empty guid if none is stored
     * @throws PushException when the stored settings cannot be read
     */
    public static Registration loadRegistration(Context context) throws PushException {
        // Never returns null. With no stored guid, the result has an empty guid and no settings.
        Registration reg = new Registration();
        SharedPreferences settings = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE);
        reg.setRegistrationGuid(settings.getString("RegistrationID", null));
        if (reg.getRegistrationGuid() == null) {
            reg.setRegistrationGuid("");
            return reg;
        }

        // Settings are read only when a guid is present, so settings stored without a guid are
        // never returned.
        String json = settings.getString("RegistrationSettings", null);
        if (json != null) {
            Type listType = new TypeToken<ArrayList<RegistrationSettingEntry>>() {
            }.getType();
            try {
                reg.setRegistrationSettingsList(new Gson().fromJson(json, listType));
            } catch (JsonParseException e) {
                throw new PushException(context.getString(ResourceIds.error_corrupted_data));
            }
        }

        return reg;
    }

    /**
     * Stores a List<?> object to Shared Preferences
     *
     * @param context    a valid Context
     * @param dataToSave a List<?> object
     * @param id         a valid Id
     */
    public static boolean saveList(Context context,
                                   ArrayList<?> dataToSave, String id) {
        // This is a plain wrapper. The list is stored as JSON under the given id, with the same
        // null rule as saveObject.
        return saveObject(dataToSave, id, context);
    }

    /**
     * Stores an Object to Shared preferences
     *
     * @param objectToSave object to save
     * @param id           A Unique ID
     * @param ctx          a valid context
     * @return false if the object is null, true otherwise
     */
    public static boolean saveObject(Object objectToSave, String id,
                                     Context ctx) {
        // Null is rejected before anything is written, so the previous value under this id stays.
        if (objectToSave == null)
            return false;
        SharedPreferences.Editor ed = ctx.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(objectToSave);
        ed.putString(id, json);
        ed.commit();
        return true;
    }

    /**
     * This will clear your registration Information Session from shared
     * Preferences
     *
     * @param context a valid context
     */
    public static void clearRegistration(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE).edit();
        // Putting null removes the key, which is why loadRegistration then reports an empty guid.
        editor.putString("RegistrationID", null);
        editor.putString("RegistrationSettings", null);
        editor.commit();
    }
}
