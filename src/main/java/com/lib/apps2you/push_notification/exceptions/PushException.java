package com.lib.apps2you.push_notification.exceptions;

/**
 * An exception which is thrown if app is misconfigured.
 */
public class PushException extends Exception {
    /**
     * The message is passed to the superclass unchanged, so callers see exactly the text given
     * here.
     */
    public PushException(String message) {
        super(message);
    }
}
