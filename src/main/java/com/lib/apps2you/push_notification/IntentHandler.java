/*
 * Callback that receives the original Intent after the push manager has handled the notification
 * parsed from it.
 */
package com.lib.apps2you.push_notification;

import android.content.Intent;

public interface IntentHandler {
    public void onIntentReceived(Intent intent);
}
