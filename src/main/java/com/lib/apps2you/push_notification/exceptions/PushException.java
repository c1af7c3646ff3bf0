package com.lib.apps2you.push_notification.exceptions;

/**
 * An exception which is thrown if app is misconfigured.
 */
public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
