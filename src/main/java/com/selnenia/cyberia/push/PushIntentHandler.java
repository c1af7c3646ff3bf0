package com.selnenia.cyberia.push;

import android.content.Intent;

import com.lib.selnenia.push_notification.IntentHandler;

/**
 * Intents handed to this handler by the push library are ignored.
 */
public class PushIntentHandler implements IntentHandler {
    @Override
    public void onIntentReceived(Intent intent) {
        //no op
    }
}
