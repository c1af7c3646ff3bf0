/*
 * A single callback, onHostEvent, that the host application implements.
 */
package com.lib.apps2you.push_notification;

/**
 * Implemented by the application that hosts the push library.
 */
public interface PushNotificationHost {
    void onHostEvent();
}
