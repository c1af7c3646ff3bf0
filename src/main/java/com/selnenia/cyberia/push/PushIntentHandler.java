/*
 * Receives push intents for the notification library and ignores them.
 */
package com.selnenia.cyberia.push;

import android.content.Intent;

import com.lib.apps2you.push_notification.IntentHandler;

public class PushIntentHandler implements IntentHandler {
    @Override
    public void onIntentReceived(Intent intent) {
        //no op
    }
}
