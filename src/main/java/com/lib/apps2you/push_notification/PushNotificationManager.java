/*
 * Coordinates push notifications for the app as a lazily created singleton that receives activity
 * lifecycle events. init has to supply the intent callback, version listener, settings and context
 * first, because the lifecycle handlers and helpers dereference those fields; only
 * deliverNotification and getSettingsKey check pushSettings for null. When a tracking-enabled
 * activity is created, the manager requests zones and starts a chain of delayed registration
 * attempts that share retryCount, which each resume resets. Every launch or new intent is parsed
 * into Data from one of three extra layouts, which may then open the push controller or report a
 * click before the callback receives the intent. The HTTP-verb methods only forward to a lazily
 * built RequestSender.
 */
package com.lib.apps2you.push_notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.base.listener.ActivityLifecycleListener;

import com.lib.apps2you.push_notification.api.APICalls;
import com.lib.apps2you.push_notification.api.PushProxy;
import com.lib.apps2you.push_notification.api.http_handler.RequestParams;
import com.lib.apps2you.push_notification.api.listener.CheckVersionListener;
import com.lib.apps2you.push_notification.api.listener.ResponseListener;
import com.lib.apps2you.push_notification.api.model.ApiResponse;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.token.TokenCallback;
import com.lib.apps2you.push_notification.token.TokenFetcher;
import com.lib.apps2you.push_notification.token.ValidityCallback;
import com.lib.apps2you.push_notification.settings.RegistrationSettingEntry;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import com.lib.apps2you.push_notification.utils.AppIdResolver;
import com.lib.apps2you.push_notification.response.Data;
import com.lib.apps2you.push_notification.response.Notification;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager implements ActivityLifecycleListener {
    /**
     * Maximum number of delayed registration attempts counted against retryCount. getInstance
     * replaces it with the parsed number_of_registration_trial string, falling back to 5. Because
     * it is static, every retry chain shares it.
     */
    private static int registrationTrialCount = 5;
    /**
     * Delay in milliseconds before each registration attempt, read from
     * trial_interval_in_milliseconds in getInstance with 1000 as the fallback. With 5 trials and
     * 1000 ms, a chain started with retryCount at 0 makes at most five token checks, spaced at
     * least one second apart.
     */
    private static int trialIntervalMillis = 1000;



    /**
     * Extra keys and push type codes are public and non-final, so reassigning one changes which
     * extras parseIntentData reads under RECEIVED_NOTIFICATION_KEY, DATA_PAYLOAD_KEY, PUSH_ID_KEY
     * and ENABLE_STATISTICS_KEY.
     */
    public static String NOTIFICATION_EXTRA_KEY = "Notification";
    public static String DEFAULT_PUSH_TYPE = "1";
    public static String ALTERNATE_PUSH_TYPE = "2";
    public static String RECEIVED_NOTIFICATION_KEY = "RECEIVED_NOTIFICATION";
    public static String CLOSE_ON_CLICK_KEY = "CloseOnClick";
    public static String DATA_PAYLOAD_KEY = "DataPayload";
    public static String PUSH_ID_KEY = "PushID";
    public static String IS_BROADCAST_KEY = "IsBroadcast";
    public static String TITLE_KEY = "title";
    public static String BODY_KEY = "body";
    public static String REF_ID_KEY = "RefId";
    public static String PUSH_VERSION_KEY = "PushVersion";
    public static String ENABLE_STATISTICS_KEY = "EnableStatistics";



    /**
     * Set on the first getInstance call and returned by init, so both hand back the same object.
     */
    private static PushNotificationManager instance;
    private CheckVersionListener versionListener;
    private IntentHandler pushCallback;
    private PushSettings pushSettings;
    /**
     * Attempts made by the registration chains since the last resume. Each delayed run checks it
     * and increments it, and onActivityResumed sets it back to 0, which gives any chain still
     * running a fresh budget.
     */
    private int retryCount = 0;
    /**
     * Last page name passed to onActivityCreated, kept raw; the "1" substitute applies only to
     * registration.
     */
    private String pageName;
    /**
     * Context given to init. Token, zone and registration calls use this context rather than the
     * activity, and so do later retries and ZonesResponseHandler.
     */
    private Context context;
    private RequestSender apiService;


    /**
     * Requests zones only when the settings enable them. A token is fetched asynchronously, then
     * getZones runs with that token and the app id, and ZonesResponseHandler stores the result. If
     * resolving the app id throws PushException, the trace is printed and no request is made, with
     * no retry.
     */
    private void fetchZones() {
        if (pushSettings.isZonesEnabled()) {
            TokenFetcher.fetchToken(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    try {
                        APICalls.getZones(getContext(), token, AppIdResolver.getAppId(getContext()), new ZonesResponseHandler(PushNotificationManager.this));
                    } catch (PushException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Any exception yields the default, including NumberFormatException for null or non-numeric
     * text. Integer.parseInt does not trim, so " 3" also falls back, while "-2" is accepted as is.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The first call creates the singleton and reads both retry settings through BaseApplication,
     * so the application instance must exist by then. Later calls return the cached object without
     * rereading them. Example: a trial string of "3" and an interval of "abc" give 3 attempts
     * spaced 1000 ms apart.
     */
    public static PushNotificationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
            registrationTrialCount = parseIntOrDefault(BaseApplication.getInstance().getString(ResourceIds.number_of_registration_trial), 5);
            trialIntervalMillis = parseIntOrDefault(BaseApplication.getInstance().getString(ResourceIds.trial_interval_in_milliseconds), 1000);

        }
        return instance;
    }

    protected PushDisplayMode getDisplayMode() {
        return pushSettings.getDisplayMode();
    }

    @Override
    public void onAppCreate(BaseApplication baseApplication) {

    }

    @Override
    public void onAttachBaseContext(BaseApplication baseApplication) {

    }


    @Override
    public void onActivityResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Intents delivered to an already running activity get the same parsing and dispatch as launch
     * intents.
     */
    @Override
    public void onNewIntent(BaseActivity activity, Intent intent) {
        handleIntent(activity, intent);
    }


    /**
     * The app id sent here comes from the push_app_id string, whereas registration and zones use
     * AppIdResolver. The outcome goes to the listener stored by init.
     */
    public void checkVersionControl(BaseActivity currentActivity) {
        APICalls.checkVersionControl(getContext(), getContext().getString(ResourceIds.push_app_id), pushSettings.getSettingsKey(), currentActivity.getPageName(), versionListener);
    }

    public String getAppId() {
        return pushSettings.getAppId();
    }

    public boolean isPushEnabled() {
        return pushSettings.isPushEnabled();
    }


    public void handleNotificationData(Intent intent, Data data) {
        pushSettings.handleNotificationData(intent, data);
    }

    public void prepareIntent(Intent intent, Data data) {
        pushSettings.prepareIntent(intent, data);
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onActivityCreated(BaseActivity activity, Bundle bundle, Intent intent, String pageName) {
        // The page name is stored as given, even when it is null or blank.
        this.pageName = pageName;
        // Zones and registration run only for a non-null, tracking-enabled activity, while the
        // intent below is handled for every created activity.
        if (activity != null && activity.isTrackingEnabled()) {
            fetchZones();
            // A null or blank page name is replaced by "1" before it becomes the last argument to
            // PushProxy.register.
            retryRegistration(activity, pageName == null || pageName.trim().equalsIgnoreCase("") ? "1" : pageName);
        }

        handleIntent(activity, intent);

    }

    @Override
    public void onSaveInstanceState(BaseActivity baseActivity, Bundle bundle, PersistableBundle persistableBundle) {

    }

    @Override
    public void onRestoreInstanceState(BaseActivity baseActivity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(BaseActivity activity) {
        retryCount = 0;
        // In ALL_ACTIVITIES mode every resumed activity checks the version; in SPLASH_ONLY mode
        // only activities with tracking enabled do.
        if (pushSettings.getDisplayMode() == PushDisplayMode.ALL_ACTIVITIES || activity.isTrackingEnabled()) {
            checkVersionControl(activity);
        }
    }

    @Override
    public void onActivityPaused(BaseActivity currentActivity) {

    }

    @Override
    public void onActivityDestroyed(BaseActivity baseActivity) {

    }

    @Override
    public void onRequestPermissionsResult(BaseActivity baseActivity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Reads the registration guid from storage; a PushException from loading propagates to the
     * caller.
     */
    public String getSubscriberId() throws PushException {
        return RegistrationStorage.loadRegistration(BaseApplication.getInstance()).getRegistrationGuid();
    }

    public String getAppGuid() throws PushException {
        return AppIdResolver.getAppId(BaseApplication.getInstance());
    }


    /**
     * Prints the app guid, then the subscriber id, then the token once it arrives asynchronously.
     * A PushException from either lookup skips the remaining prints, including the token request,
     * and prints the failure message instead.
     */
    public void printDebugInfo() {
        try {


            System.out.println("PUSH_NOTIFICATION "
                    + ">>>>>>>>>>App Guid >>>" + PushNotificationManager.getInstance().getAppGuid());

            System.out.println("PUSH_NOTIFICATION "
                    + ">>>>>>>>>>Subscriber ID >>>" + PushNotificationManager.getInstance().getSubscriberId());
            TokenFetcher.fetchToken(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    System.out.println("PUSH_NOTIFICATION "
                            + ">>>>>>>>>>App Guid >>>FCMToken ID >>>" + token);
                }
            });

        } catch (PushException e) {
            System.out.println("PUSH_NOTIFICATION "
                    + ">>>>>>>>>>Failed to retrieve Push Info \n"+e.getMessage());
        }
    }

    // Registers after a delay once a token is available, retrying up to registrationTrialCount times.
    private void retryRegistration(Context activity, String pageName) {
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one, as lifecycle callbacks on the main thread do. The attempt
        // runs trialIntervalMillis later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The budget check comes before the increment. With registrationTrialCount 5 and
                // retryCount 0, runs one to five go on to the token check, and the sixth returns
                // without checking, which ends the chain.
                if (retryCount >= registrationTrialCount) {
                    return;
                }
                retryCount++;
                // An absent token schedules another delayed attempt rather than waiting for one.
                TokenFetcher.checkTokenPresent(new ValidityCallback() {
                    @Override
                    public void onResult(boolean valid) {
                        if (valid) {
                            try {
                                String appId = AppIdResolver.getAppId(PushNotificationManager.getInstance().context);
                                // Loaded only so that loadRegistration can throw PushException and
                                // send control to the retry below before anything registers; the
                                // guid itself is not used.
                                RegistrationStorage.loadRegistration(activity).getRegistrationGuid();
                                // A second, separate token fetch supplies the token that is
                                // actually sent, because the presence check above does not pass
                                // one.
                                TokenFetcher.fetchToken(new TokenCallback() {
                                    @Override
                                    public void onToken(String fcmToken) {
                                        // The freshly fetched FCM token goes second. The page name
                                        // captured from the lifecycle callback, or "1", goes last.
                                        PushProxy.register(PushNotificationManager.getInstance().context, fcmToken, appId, pageName);
                                    }
                                });
                            } catch (PushException e) {
                                e.printStackTrace();
                                // Retries after a failure use the singleton's context instead of
                                // the original activity for the next loadRegistration.
                                retryRegistration(PushNotificationManager.getInstance().context, pageName);
                            }

                        } else {
                            retryRegistration(PushNotificationManager.getInstance().context, pageName);
                        }
                    }
                });
            }
        }, trialIntervalMillis);
    }

    /**
     * The app id and registration guid are both resolved before the request, so a PushException
     * from either propagates and the listener is never handed to APICalls.
     */
    public void fetchRegistrationSettings(Context context, String token, ResponseListener<ApiResponse<ArrayList<RegistrationSettingEntry>>> listener) throws PushException {
        String appId = AppIdResolver.getAppId(context);
        APICalls.getRegistrationSettings(context, RegistrationStorage.loadRegistration(context).getRegistrationGuid(), appId, listener);
    }

    public void setRegistrationSetting(Context context, String type, boolean enabled, ResponseListener<String> listener) throws PushException {
        // The flag is sent as the string "1" for true and "0" for false.
        APICalls.setRegistrationSetting(context, AppIdResolver.getAppId(context), type, "" + (enabled ? 1 : 0), listener);
    }

    /**
     * Tries three extra layouts in order and returns the first that matches. The first is a Data
     * object stored whole under RECEIVED_NOTIFICATION_KEY. The second is a "notification" JSON
     * string plus loose extras, and the third is a DataPayload serializable with string fields.
     * Anything else returns null, which handleIntent ignores.
     */
    public Data parseIntentData(Intent intent) {
        if (intent != null && intent.hasExtra(RECEIVED_NOTIFICATION_KEY)) {
            return (Data) intent.getSerializableExtra(RECEIVED_NOTIFICATION_KEY);
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("notification")) {
            boolean closeOnClick;
            String dataPayload;
            Data data = new Data();
            String title = "";
            String body;
            String image = null;
            try {
                // Title is parsed before body. If "body" is missing, the title survives and body
                // becomes "". If "title" is missing, both end up "". The image is optional.
                title = (String) new JSONObject(intent.getExtras().getString("notification")).get("title");
                body = (String) new JSONObject(intent.getExtras().getString("notification")).get("body");
                image = new JSONObject(intent.getExtras().getString("notification")).optString("image", null);
            } catch (JSONException e) {
                e.printStackTrace();
                body = "";
            }

            Notification notification = new Notification(title, body, image);
            // Close-on-click comes from the boolean extra "isCloseOnClick" and is false when that
            // extra is absent.
            closeOnClick = intent.getBooleanExtra("isCloseOnClick", false);
            String pushID = intent.getExtras().getString("PushID");
            // Any IsBroadcast value is turned into a string and compared to "1"
            // case-insensitively. The String "1" or the Integer 1 give 1, while "true", "0" or a
            // missing extra (which becomes "null") give 0.
            Integer isBroadcast = ("" + intent.getExtras().get("IsBroadcast")).equalsIgnoreCase("1") ? 1 : 0;
            boolean enableStatistics = false;
            try {
                // The text is lowercased and parsed, so "TRUE" gives true and "yes" gives false. A
                // missing extra throws NullPointerException on toString, which is caught and
                // leaves false.
                enableStatistics = Boolean.parseBoolean(intent.getExtras().get(ENABLE_STATISTICS_KEY).toString().toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // getStringExtra returns null when DataPayload is absent or not a String, and that
            // null is stored.
            dataPayload = intent.getStringExtra(DATA_PAYLOAD_KEY);
            data.setNotification(notification);
            data.setCloseOnClick(closeOnClick);
            data.setDataPayload(dataPayload);
            data.setPushID(pushID);
            data.setIsBroadcast(isBroadcast);
            data.setEnableStatistics(enableStatistics);

            return data;
        } else if (intent.getExtras() != null && intent.getExtras().getSerializable(DATA_PAYLOAD_KEY) != null) {
            Data data = new Data();
            String dataPayload = (String) intent.getExtras().getSerializable(DATA_PAYLOAD_KEY);
            String pushID = (String) intent.getExtras().getSerializable(PUSH_ID_KEY);
            // Unlike the branch above, IsBroadcast is parsed strictly here. A missing value throws
            // NumberFormatException and a non-String value throws ClassCastException, and neither
            // is caught here. This branch attaches no Notification.
            Integer isBroadcast = Integer.parseInt((String) intent.getExtras().getSerializable("IsBroadcast"));
            boolean enableStatistics = false;
            try {
                // A missing or non-String EnableStatistics value throws inside the try, is caught,
                // and leaves false.
                enableStatistics = Boolean.parseBoolean(((String) intent.getExtras().getSerializable(ENABLE_STATISTICS_KEY)).toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }

            data.setDataPayload(dataPayload);
            data.setPushID(pushID);
            data.setIsBroadcast(isBroadcast);
            data.setEnableStatistics(enableStatistics);
            return data;
        }
        return null;
    }

    /**
     * Given parsed Data, a tracking activity opens the push controller unless the settings disable
     * auto-open. Otherwise a click is reported only when statistics are enabled. Either way the
     * callback then receives the original intent, so init must set pushCallback before any
     * notification intent arrives.
     */
    private void handleIntent(BaseActivity currentActivity, Intent intent) {


        Data receivedNotification = parseIntentData(intent);
        if (receivedNotification != null) {
            if (currentActivity.isTrackingEnabled() && !pushSettings.isAutoOpenDisabled()) {
                currentActivity.startActivity(PushControllerFcm.Factory.getInstance().createIntent(receivedNotification));
                // Finishing after the start removes the current activity from the back stack, so
                // returning from the opened screen does not land on it.
                currentActivity.finish();
            } else if (receivedNotification.getEnableStatistics()) {

                PushProxy.addStatusClickedPushNotification(BaseApplication.getInstance(), receivedNotification.getPushID(), receivedNotification.getIsBroadcast(), receivedNotification.getRefId(), receivedNotification.getPushVersion());

            }
            pushCallback.onIntentReceived(intent);
        }

    }



    /**
     * Each request method below forwards its arguments unchanged to the RequestSender from
     * getApiService.
     */
    public void postRequest(RequestParams request, RequestParams headers){
        getApiService().postRequest(request, headers);
    }


    /**
     * Returns silently before init, while no settings exist yet.
     */
    public void deliverNotification(Intent intent, Data data) {
        if (pushSettings == null) {
            return;
        }
        pushSettings.deliverNotification(intent, data);
    }

    public Context getContext() {
        return context;
    }
    public void getRequest(RequestParams request, RequestParams headers){
        getApiService().getRequest(request, headers);
    }
    public void putRequest(RequestParams request, RequestParams headers){
        getApiService().putRequest(request, headers);
    }
    public void deleteRequest(RequestParams request, RequestParams headers){
        getApiService().deleteRequest(request, headers);
    }
    public void patchRequest(RequestParams request, RequestParams headers){
        getApiService().patchRequest(request, headers);
    }
    public void headRequest(RequestParams request, RequestParams headers){
        getApiService().headRequest(request, headers);
    }
    public void optionsRequest(RequestParams request, RequestParams headers){
        getApiService().optionsRequest(request, headers);
    }
    public void traceRequest(RequestParams request, RequestParams headers){
        getApiService().traceRequest(request, headers);
    }
    public void connectRequest(RequestParams request, RequestParams headers){
        getApiService().connectRequest(request, headers);
    }
    public void sendRequest(RequestParams request, RequestParams headers){
        getApiService().sendRequest(request, headers);
    }
    public void retryRequest(RequestParams request, RequestParams headers){
        getApiService().retryRequest(request, headers);
    }
    public void cancelRequest(RequestParams request, RequestParams headers){
        getApiService().cancelRequest(request, headers);
    }
    public void executeRequest(RequestParams request, RequestParams headers){
        getApiService().executeRequest(request, headers);
    }
    /**
     * Built on first use as an anonymous RequestSender with an empty body, so every forwarded call
     * runs RequestSender's own method bodies.
     */
    public RequestSender getApiService() {
        if(apiService == null)
            apiService = new RequestSender() {};
        return apiService;
    }
    public String getSettingsKey() {
        // Returns an empty string before init instead of throwing NullPointerException.
        return pushSettings == null ? "" : pushSettings.getSettingsKey();
    }
    /**
     * Stores the collaborators that the lifecycle handlers use and returns the static instance,
     * not this, so it chains only when called on the getInstance result. Calling it again replaces
     * all four fields.
     */
    public PushNotificationManager init(IntentHandler pushCallback, CheckVersionListener listener, PushSettings settings, Context context){
        this.versionListener = listener;
        this.pushCallback = pushCallback;
        this.pushSettings = settings;
        this.context = context;
        return instance;
    }


}
