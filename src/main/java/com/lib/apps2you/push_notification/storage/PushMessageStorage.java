package com.lib.apps2you.push_notification.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.apps2you.push_notification.api.model.PushMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps received push messages as one JSON array under a single key in the "com.selnenia.fcm"
 * preferences file.
 */
public class PushMessageStorage {


    /**
     * Appends a PushMessage to the stored list and saves it
     *
     * @param context a valid Context
     * @param object  the PushMessage to store
     */
    public static synchronized void addPushMessage(Context context,
                                                   PushMessage object) {
        // This is a read-modify-write of the whole list. The method is synchronized so two adds in
        // this process cannot overwrite each other's entry.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE).edit();


        ArrayList<PushMessage> list = getPushMessages(context);
        list.add(object);
        String jsonToSave = new Gson().toJson(list);
        editor.putString("PushMessageList", jsonToSave);
        // commit() writes synchronously, so the list is on disk before the method returns.
        editor.commit();
    }

    /**
     * Loads the stored push messages from shared preferences
     *
     * @param context a valid context
     * @return the stored messages, or an empty list if there are none
     */
    public static ArrayList<PushMessage> getPushMessages(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE);

        Type listType = new TypeToken<ArrayList<PushMessage>>() {
        }.getType();
        String res = settings.getString("PushMessageList", "");
        // A missing key and the empty string written by clearPushMessages both mean there are no
        // messages.
        if (TextUtils.isEmpty(res)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(res, listType);
    }

    /**
     * Clears the stored push messages
     *
     * @param context a valid context
     */
    public static synchronized void clearPushMessages(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.selnenia.fcm", Context.MODE_PRIVATE).edit();
        // An empty string is written here, and getPushMessages reads it back as an empty list.
        editor.putString("PushMessageList", "");
        editor.commit();
    }

}
