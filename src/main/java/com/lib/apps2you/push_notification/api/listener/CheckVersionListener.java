package com.lib.apps2you.push_notification.api.listener;

/**
 * Told by the version check when the push server knows a newer version of the app.
 */
public interface CheckVersionListener {
    /**
     * @param required true when this version may no longer be used
     */
    void onNewVersion(boolean required);
}
