package com.lib.apps2you.push_notification.token;

/**
 * Token presence callback.
 */
public interface ValidityCallback {

    /**
     * Whether a non-empty token was fetched.
     */
    void onResult(boolean isValid);
}
