/*
 * Declares the app-supplied hooks of the push library, with defaults for the optional ones. A push
 * goes through deliverNotification, which stops when isPushEnabled is false, reports statistics
 * through PushProxy when the push asks for them, and then calls handleNotificationData. That
 * method calls showNotification unless the app is silent or the push has no notification.
 * Overriding one step leaves the others in the chain.
 */
package com.lib.apps2you.push_notification;

import android.content.Intent;

import app.base.BaseApplication;

import com.lib.apps2you.push_notification.api.PushProxy;
import com.lib.apps2you.push_notification.response.Data;

/**
 * The app's side of the push library: how a push is shown and which screen it opens. The default
 * methods give the library's behaviour when the app does not override them.
 */
public interface PushSettings {

    /**
     * Posts the notification of a push. The intent carries the push and is opened by a tap.
     */
    void showNotification(Intent intent, Data push);

    /**
     * Aims the intent at the screen that the push opens.
     */
    void prepareIntent(Intent intent, Data push);

    String getCustomData();

    PushDisplayMode getDisplayMode();

    String getAppVersion();

    boolean isSilent();

    boolean isGroupingEnabled();

    boolean isDebugEnabled();

    default boolean isZonesEnabled() {
        return false;
    }

    default String getSettingsKey() {
        return "";
    }

    default String getAppId() {
        // Reads the push_app_id string resource through the BaseApplication instance, so the app
        // id comes from resources unless overridden.
        return BaseApplication.getInstance().getString(ResourceIds.push_app_id);
    }

    default boolean isPushEnabled() {
        return true;
    }

    /**
     * Shows a push that has a notification, unless the app is silent.
     */
    default void handleNotificationData(Intent intent, Data data) {
        if (!isSilent() && data.getNotification() != null) {
            showNotification(intent, data);
        }
    }

    /**
     * When the push asks for statistics, its viewed status is sent first (on the calling thread).
     */
    default void deliverNotification(Intent intent, Data data) {
        // A disabled app neither reports statistics nor shows anything.
        if (!isPushEnabled()) {
            return;
        }
        if (data.getEnableStatistics()) {
            // Comes before display, so the status is reported even when the app is silent or the
            // push has no notification.
            PushProxy.addStatusReceivedPushNotificationSync(BaseApplication.getInstance(), data.getPushID(), data.getIsBroadcast(), data.getRefId(), data.getPushVersion());
        }
        handleNotificationData(intent, data);
    }

    /**
     * False: a push tap on a tracking activity opens the push's screen in its place.
     */
    default boolean isAutoOpenDisabled() {
        return false;
    }
}
