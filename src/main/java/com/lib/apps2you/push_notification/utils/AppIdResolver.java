/*
 * Reads the app id from the push_app_id string resource and throws PushException with the
 * error_app_id_not_found text when it is null or empty, so callers never receive a blank id.
 */
package com.lib.apps2you.push_notification.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.apps2you.push_notification.ResourceIds;
import com.lib.apps2you.push_notification.exceptions.PushException;

/**
 * Util class to help with application identifier.
 */
public class AppIdResolver {
    public static String getAppId(Context context) throws PushException {
        String appID = context.getString(ResourceIds.push_app_id);
        if (TextUtils.isEmpty(appID)) {
            throw new PushException(context.getString(ResourceIds.error_app_id_not_found));
        }
        return appID;
    }
}
