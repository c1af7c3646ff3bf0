// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not served; GCM cannot be reached
// here): register makes a local registration id, received intents are typed as GCM does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Null unless the intent is a GCM receive intent; then its "message_type" extra, or
     * MESSAGE_TYPE_MESSAGE when it has none.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }

    public String register(String... senderIds) throws IOException {
        // Sender ids are ignored and no server is contacted, unlike GCM, which registers with its
        // servers and returns their id.
        return "gcm-" + UUID.randomUUID();
    }

    public void unregister() throws IOException {
    }
}
