/*
 * Builds one RequestParams per server call. request pairs a URL string resource with a wrapper
 * listener that parses the body as ApiResponse and routes the result to the caller's listener; put
 * then adds the JSON fields. post, registerPush and the Sync calls hand the request to
 * PushNotificationManager with a fresh Content-Type header set, sent either asynchronously or on
 * the calling thread.
 */
package com.lib.apps2you.push_notification.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.lib.apps2you.push_notification.PushNotificationManager;
import com.lib.apps2you.push_notification.ResourceIds;
import com.lib.apps2you.push_notification.api.gson.JsonProvider;
import com.lib.apps2you.push_notification.api.http_handler.RequestParams;
import com.lib.apps2you.push_notification.api.listener.CheckVersionListener;
import com.lib.apps2you.push_notification.api.listener.ResponseListener;
import com.lib.apps2you.push_notification.api.model.ApiResponse;
import com.lib.apps2you.push_notification.api.model.KeyValuePair;
import com.lib.apps2you.push_notification.api.model.Language;
import com.lib.apps2you.push_notification.api.model.PushMessage;
import com.lib.apps2you.push_notification.api.model.Registration;
import com.lib.apps2you.push_notification.api.model.Zone;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.settings.RegistrationSettingEntry;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import com.lib.apps2you.push_notification.utils.DeviceIdHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The push server's calls. Each posts a JSON body to the URL of a ResourceIds string; the server
 * answers with an ApiResponse, and one with Success false reaches failure with its Message.
 * Listeners of String get the Message. Listeners are called on the main thread, or on the calling
 * thread for the Sync calls.
 */
public class APICalls {

    public static void registerPush(Context context, String token, String appId, ResponseListener<ApiResponse<Registration>> listener) {
        // Shares registration with registerPushSync, so both send the same Token, AppId and
        // DeviceId fields.
        PushNotificationManager.getInstance().postRequest(registration(context, token, appId, listener), headers());
    }

    public static void registerPushSync(Context context, String token, String appId, ResponseListener<ApiResponse<Registration>> listener) {
        // Same request as registerPush, but through executeRequest, so the call waits for the
        // answer before returning.
        PushNotificationManager.getInstance().executeRequest(registration(context, token, appId, listener), headers());
    }

    public static void unRegisterPush(Context context, String registrationGuid, String appId, ResponseListener<String> listener) {
        post(request(context, ResourceIds.push_un_register, null, listener)
                .put("RegistrationGuid", registrationGuid).put("AppId", appId));
    }

    public static void getRegistrationSettings(Context context, String registrationGuid, String appId, ResponseListener<ApiResponse<ArrayList<RegistrationSettingEntry>>> listener) {
        // TypeToken keeps the generic list type at run time, so Gson builds
        // RegistrationSettingEntry objects rather than maps.
        post(request(context, ResourceIds.push_get_push_settings, new TypeToken<ApiResponse<ArrayList<RegistrationSettingEntry>>>() {
        }.getType(), listener).put("RegistrationGuid", registrationGuid).put("AppId", appId));
    }

    public static void setRegistrationSetting(Context context, String appId, String setting, String value, ResponseListener<String> listener) {
        try {
            // The stored registration supplies RegistrationGuid. When none can be loaded, the
            // PushException skips the request and the listener fails at once, on this thread.
            post(request(context, ResourceIds.push_set_push_settings, null, listener)
                    .put("RegistrationGuid", RegistrationStorage.loadRegistration(context).getRegistrationGuid())
                    .put("AppId", appId).put("RegistrationSetting", setting).put("Value", value));
        } catch (PushException e) {
            listener.failure(e.getMessage());
        }
    }

    public static void setPushStatus(Context context, String appId, PushMessage pushMessage, ResponseListener<String> listener) {
        // Gson nests the PushMessage as a JSON object under PushStatus.
        post(request(context, ResourceIds.push_set_status, null, listener).put("AppId", appId).put("PushStatus", pushMessage));
    }

    public static void setPushStatusList(Context context, String appId, ArrayList<PushMessage> pushMessages, ResponseListener<String> listener) {
        post(request(context, ResourceIds.push_set_statuses, null, listener).put("AppId", appId).put("PushStatuses", pushMessages));
    }

    public static void setPushStatusListSync(Context context, String appId, ArrayList<PushMessage> pushMessages, ResponseListener<String> listener) {
        // Synchronous twin of setPushStatusList, with identical fields.
        PushNotificationManager.getInstance().executeRequest(request(context, ResourceIds.push_set_statuses, null, listener)
                .put("AppId", appId).put("PushStatuses", pushMessages), headers());
    }

    /**
     * The server answers 0 when this version is current, 1 when a newer one is available and 2 when
     * a newer one is required; the listener hears only of a newer version.
     */
    public static void checkVersionControl(Context context, String appId, String settingsKey, String pageName, final CheckVersionListener listener) {
        post(request(context, ResourceIds.check_version_control, new TypeToken<ApiResponse<Integer>>() {
        }.getType(), new ResponseListener<ApiResponse<Integer>>() {
            @Override
            public void Success(ApiResponse<Integer> response) {
                // Trace: Data 1 gives 1 > 0 and onNewVersion(false); Data 2 gives
                // onNewVersion(true); Data 0 or a missing Data calls nothing.
                if (response.getData() != null && response.getData() > 0) {
                    listener.onNewVersion(response.getData() == 2);
                }
            }

            @Override
            public void failure(String error) {
            }
        }).put("AppId", appId).put("SettingsKey", settingsKey).put("PageName", pageName).put("AppVersion", getAppVersion(context)));
    }

    public static void getZones(Context context, String token, String appId, ResponseListener<ApiResponse<ArrayList<Zone>>> listener) {
        post(request(context, ResourceIds.get_zone, new TypeToken<ApiResponse<ArrayList<Zone>>>() {
        }.getType(), listener).put("Token", token).put("AppId", appId));
    }

    public static void setUserInfo(Context context, String appId, String userEmail, ArrayList<KeyValuePair> userVariableList, ResponseListener<String> listener) {
        try {
            // As in setRegistrationSetting, a missing registration fails the listener
            // synchronously and nothing is sent.
            post(request(context, ResourceIds.user_set_info, null, listener)
                    .put("RegistrationGuid", RegistrationStorage.loadRegistration(context).getRegistrationGuid())
                    .put("AppId", appId).put("Email", userEmail).put("Variables", userVariableList));
        } catch (PushException e) {
            listener.failure(e.getMessage());
        }
    }

    public static void getLanguages(Context context, String appId, ResponseListener<ApiResponse<ArrayList<Language>>> listener) {
        post(request(context, ResourceIds.push_get_languages, new TypeToken<ApiResponse<ArrayList<Language>>>() {
        }.getType(), listener).put("AppId", appId));
    }

    private static RequestParams registration(Context context, String token, String appId, ResponseListener<ApiResponse<Registration>> listener) {
        // DeviceId comes from DeviceIdHelper with a fixed second argument and is computed again
        // each time a registration is built.
        return request(context, ResourceIds.push_register, new TypeToken<ApiResponse<Registration>>() {
        }.getType(), listener).put("Token", token).put("AppId", appId)
                .put("DeviceId", DeviceIdHelper.getDeviceId(context, "com.selnenia.fcm"));
    }

    private static void post(RequestParams request) {
        PushNotificationManager.getInstance().postRequest(request, headers());
    }

    private static RequestParams headers() {
        // A new header set on every call; it holds only Content-Type, which matches the JSON body
        // that RequestSender writes for POST.
        return new RequestParams(null, null).put("Content-Type", "application/json; charset=UTF-8");
    }

    /**
     * With a null type the listener gets the response's Message, otherwise the whole response.
     */
    private static <T> RequestParams request(final Context context, int urlId, final Type type, final ResponseListener<T> listener) {
        return new RequestParams(context.getString(urlId), new ResponseListener<String>() {
            @Override
            public void Success(String body) {
                ApiResponse<?> response;
                try {
                    // Without a type the raw class is used, so Data stays untyped and only Success
                    // and Message matter.
                    response = JsonProvider.getObject(body, type != null ? type : ApiResponse.class);
                } catch (Exception e) {
                    // Malformed JSON is treated like an empty body: both end in the
                    // invalid-response message.
                    response = null;
                }
                if (response == null) {
                    listener.failure(context.getString(ResourceIds.error_invalid_server_response));
                } else if (!response.isSuccess()) {
                    listener.failure(response.getMessage());
                } else {
                    // Unchecked cast: it is correct only when each caller pairs a null type with a
                    // String listener, and a type with a matching ApiResponse listener.
                    listener.Success((T) (type != null ? response : response.getMessage()));
                }
            }

            @Override
            public void failure(String error) {
                // Transport failures reach the caller's listener with their text unchanged.
                listener.failure(error);
            }
        });
    }

    private static String getAppVersion(Context context) {
        try {
            // The versionName of this package, sent as AppVersion; it is empty when the lookup
            // fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
