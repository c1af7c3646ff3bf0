/*
 * Runs each incoming push on IntentService's worker thread. The intent extras are parsed into Data
 * through PushNotificationManager, and a non-null result goes to deliverNotification together with
 * a fresh intent that holds the parsed push under RECEIVED_NOTIFICATION_KEY. Factory builds the
 * other kind of intent: the target screen without the push.
 */
package com.lib.apps2you.push_notification;

import android.app.IntentService;
import android.content.Intent;

import com.lib.apps2you.push_notification.response.Data;

/**
 * The app's receiving end of push messages: each message arrives as an intent (action
 * com.google.firebase.MESSAGING_EVENT) whose extras are the message's data, in a layout that
 * PushNotificationManager.parseIntentData reads. The push is handed to deliverNotification with
 * an intent that carries it, so a tap on its notification brings it back to the library.
 */
public class PushControllerFcm extends IntentService {

    public PushControllerFcm() {
        super("PushControllerFcm");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Data data = PushNotificationManager.getInstance().parseIntentData(intent);
        // A message that does not parse into Data is dropped and no notification is shown.
        if (data != null) {
            PushNotificationManager.getInstance().deliverNotification(new Intent().putExtra(PushNotificationManager.RECEIVED_NOTIFICATION_KEY, data), data);
        }
    }

    public static class Factory {
        private static Factory instance;

        public static Factory getInstance() {
            if (instance == null) {
                instance = new Factory();
            }
            return instance;
        }

        /**
         * The screen that a push opens, without the push itself, so that screen does not handle
         * it again. It is a new instance, not one brought to the top.
         */
        public Intent createIntent(Data data) {
            Intent intent = new Intent();
            PushNotificationManager.getInstance().prepareIntent(intent, data);
            // Must come after prepareIntent, because setFlags replaces every flag that
            // prepareIntent may have set.
            intent.setFlags(0);
            return intent;
        }
    }
}
