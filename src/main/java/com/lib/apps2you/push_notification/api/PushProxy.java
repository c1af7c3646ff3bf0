/*
 * Static entry point between the app and the push server API. Registration results from APICalls
 * are saved through RegistrationStorage, and unregistering clears them once the server confirms.
 * Viewed (3) and clicked (4) statuses are appended to a queue in PushMessageStorage before any
 * send, so each status is persisted first. Queued statuses are removed only after a successful
 * send, or re-added after a failed synchronous send. Version control, user info, registration
 * settings and languages are forwarded with the app id from AppIdResolver. A PushException from
 * resolving the app id or loading the registration is caught here and printed, and the overloads
 * that take a listener pass it on as a failure.
 */
package com.lib.apps2you.push_notification.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.lib.apps2you.push_notification.api.listener.CheckVersionListener;
import com.lib.apps2you.push_notification.api.listener.ResponseListener;
import com.lib.apps2you.push_notification.api.model.ApiResponse;
import com.lib.apps2you.push_notification.api.model.KeyValuePair;
import com.lib.apps2you.push_notification.api.model.Language;
import com.lib.apps2you.push_notification.api.model.PushMessage;
import com.lib.apps2you.push_notification.api.model.Registration;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.token.TokenCallback;
import com.lib.apps2you.push_notification.token.TokenFetcher;
import com.lib.apps2you.push_notification.token.ValidityCallback;
import com.lib.apps2you.push_notification.storage.PushMessageStorage;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import com.lib.apps2you.push_notification.utils.AppIdResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static and no instance is ever created here; state lives in the two storage
 * classes plus the one private flag below.
 */
public class PushProxy {
    /**
     * Log tag used when a viewed or clicked status is recorded.
     */
    public static final String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";

    /**
     * Written only by the four-argument register: set to true before its request and back to false
     * in either of its callbacks; the other register paths leave it untouched.
     */
    private static boolean isRegistrationInProgress = false;

    /**
     * Registers the device at the push server. If the server asks for a token
     * refresh, the Firebase instance id is reset and the device is registered
     * again with the new token.
     */

    public static void register(final Context context, final String firebaseToken, final String appId, final String pageName) {
        // Set before the request so the flag covers the whole round trip to the server.
        isRegistrationInProgress = true;
        APICalls.registerPush(context, firebaseToken, appId, new ResponseListener<ApiResponse<Registration>>() {
                    @Override
                    public void Success(ApiResponse<Registration> response) {
                        isRegistrationInProgress = false;

                        if (context != null) {
                            try {
                                // The value is compared case-insensitively with "1": "1" starts a
                                // token refresh, while any other value, including null, falls
                                // through to saving the registration.
                                String registrationStatus = response.getData().isForceRefreshToken();
                                if ("1".equalsIgnoreCase(registrationStatus)) {
                                    // The refresh calls run on an AsyncTask background thread, not
                                    // in this callback, and so does the listener of the new token.
                                    // An IOException from them is only printed, and the old stored
                                    // registration then stays in place.
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            try {
                                                // Deleting the instance id first makes the following
                                                // getInstanceId call hand out a new token rather
                                                // than the cached one; the delete blocks and may
                                                // throw IOException, which is why it sits in
                                                // doInBackground.
                                                FirebaseInstanceId.getInstance().deleteInstanceId();
                                                // registerPushSync registers synchronously, per its
                                                // own doc, so running this listener on the pool
                                                // executor keeps that request off the main thread.
                                                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(AsyncTask.THREAD_POOL_EXECUTOR, new OnCompleteListener<InstanceIdResult>() {
                                                    @Override
                                                    public void onComplete(Task<InstanceIdResult> task) {
                                                        if (task.isSuccessful()) {
                                                            // The old registration is cleared only once a new
                                                            // token has arrived; if the task fails, nothing is
                                                            // cleared and nothing is registered.
                                                            RegistrationStorage.clearRegistration(context);
                                                            String token = task.getResult().getToken();
                                                            try {
                                                                // The app id is resolved again inside the listener;
                                                                // this local shadows the outer appId parameter.
                                                                String appId = AppIdResolver.getAppId(context);
                                                                PushProxy.registerPushSync(context, token, appId);
                                                            } catch (PushException ex) {
                                                                ex.printStackTrace();
                                                                Log.e("Token Refresh", ""+ex.getMessage());
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }
                                    }.execute();

                                } else {
                                    // Normal path: the server's registration data becomes the
                                    // stored registration.
                                    Registration registration = response.getData();
                                    RegistrationStorage.saveRegistration(context, registration);
                                }
                            } catch (PushException e) {
                                // A PushException from reading or saving the data is only printed,
                                // so nothing is stored and no retry follows.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMessage) {
                        // A failed request only resets the flag; the stored registration, if any,
                        // is left as it was.
                        isRegistrationInProgress = false;
                    }
                }
        );
    }

    /**
     * Registers the device synchronously; used after a token refresh
     */

    public static void registerPushSync(final Context context, final String firebaseToken, String appId) {
        // The force-refresh field is not checked here, so a refresh answer to this request does
        // not start another refresh.
        APICalls.registerPushSync(context, firebaseToken, appId, new ResponseListener<ApiResponse<Registration>>() {
                    @Override
                    public void Success(ApiResponse<Registration> response) {
                        try {
                            if (context != null) {
                                Registration registration = response.getData();
                                RegistrationStorage.saveRegistration(context, registration);
                            }
                        } catch (PushException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failure is ignored; after a refresh the caller has already cleared the
                    // stored registration, so none is stored until a later registration succeeds.
                    @Override
                    public void failure(String errorMessage) {

                    }
                }
        );
    }

    /**
     * Registers the device at the push server and reports the result to the listener
     */

    public static void register(final Context context, final String firebaseToken, final String appId, final String pageName, final ResponseListener<String> listener) {
        // Unlike the four-argument overload, this one does not look at the force-refresh field and
        // saves whatever registration the server returns.
        APICalls.registerPush(context, firebaseToken, appId, new ResponseListener<ApiResponse<Registration>>() {
                    @Override
                    public void Success(ApiResponse<Registration> response) {
                        try {
                            if (context != null) {
                                Registration registration = response.getData();
                                RegistrationStorage.saveRegistration(context, registration);
                                // The listener hears success only when context is non-null; with a
                                // null context it gets neither callback.
                                if (listener != null) {
                                    listener.Success(response.getMessage());
                                }
                            }
                        } catch (PushException e) {
                            // A save error is reported to the listener as a failure carrying the
                            // exception's message.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.failure(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMessage) {
                        if (listener != null) {
                            listener.failure(errorMessage);
                        }
                    }
                }
        );
    }

    /**
     * This will be called to unregister the device from the push server
     */
    public static void unRegister(final Context context) {
        try {
            // If the app id or the stored registration cannot be loaded, the PushException skips
            // the request entirely.
            final String appId = AppIdResolver.getAppId(context);
            String registrationId = RegistrationStorage.loadRegistration(context).getRegistrationGuid();

            APICalls.unRegisterPush(context, registrationId, appId, new ResponseListener<String>() {
                @Override
                public void Success(String s) {
                    if (context != null) {
                        // The local registration is cleared only after the server confirms, so
                        // after a failure it stays and a later unRegister can try again.
                        RegistrationStorage.clearRegistration(context);
                    }
                }

                @Override
                public void failure(String errorMessage) {

                }
            });
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * This will be called to unregister the device from the push server
     */
    public static void unRegister(final Context context, final ResponseListener<String> listener) {
        try {
            final String appId = AppIdResolver.getAppId(context);
            String registrationId = RegistrationStorage.loadRegistration(context).getRegistrationGuid();

            APICalls.unRegisterPush(context, registrationId, appId, new ResponseListener<String>() {
                @Override
                public void Success(String s) {
                    if (context != null) {
                        // Storage is cleared before the listener is told, so the listener already
                        // sees no stored registration.
                        RegistrationStorage.clearRegistration(context);
                    }
                    if (listener != null) {
                        listener.Success(s);
                    }
                }

                @Override
                public void failure(String errorMessage) {
                    if (listener != null) {
                        listener.failure(errorMessage);
                    }
                }
            });
        } catch (PushException e) {
            e.printStackTrace();
            // Errors raised before the request are also reported to the listener as a failure.
            if (listener != null) {
                listener.failure(e.getMessage());
            }
        }
    }

    /**
     * To set Status of push as clicked
     */
    public static void addStatusClickedPushNotification(Context context, String pushGuid, int isBroadcast, String refId, String pushVersion) {
        if (pushGuid != null) {
            Log.d(PushProxy.PUSH_NOTIFICATION, "AddStatusClicked>>>" + pushGuid);
        }

        // Stays empty when no registration loads; the status is then still queued with an empty
        // registration guid.
        String registrationGuid = "";
        try {
            Registration registration = RegistrationStorage.loadRegistration(context);
            registrationGuid = registration.getRegistrationGuid();
        } catch (PushException e) {
            e.printStackTrace();
        }

        long millis = APICallsUtils.getCurrentTimeInMilliSecs();
        // 3 - Viewed;  4 - Clicked
        PushMessage pushMessage = new PushMessage(pushGuid, 4, isBroadcast, millis, refId, pushVersion, registrationGuid);
        // Queued before any send so the click survives a failed or skipped send.
        PushMessageStorage.addPushMessage(context, pushMessage);

        // Sends the whole queue, so earlier unsent statuses go out with this one.
        checkSendPushStatusList(context);
    }

    /**
     * To set Status of push as viewed and send all stored statuses synchronously
     */
    public synchronized static void addStatusReceivedPushNotificationSync(final Context context, String pushGuid, int isBroadcast, String refId, String pushVersion) {
        // Being static synchronized, concurrent calls of this method run one at a time, locked on
        // PushProxy.class.
        if (pushGuid != null) {
            Log.d(PushProxy.PUSH_NOTIFICATION, "AddStatusViewed>>>" + pushGuid);
        }

        String registrationGuid = "";

        try {
            Registration registration = RegistrationStorage.loadRegistration(context);
            registrationGuid = registration.getRegistrationGuid();
        } catch (PushException e) {
            e.printStackTrace();
        }

        long millis = APICallsUtils.getCurrentTimeInMilliSecs();
        // Same flow as the clicked status, but with code 3.
        PushMessage pushMessage = new PushMessage(pushGuid, 3, isBroadcast, millis, refId, pushVersion, registrationGuid);
        // 3 - Viewed;  4 - Clicked
        PushMessageStorage.addPushMessage(context, pushMessage);

        // The queue is snapshotted and then cleared, so statuses queued after this point are not
        // part of this batch and stay stored.
        final ArrayList<PushMessage> messages = PushMessageStorage.getPushMessages(context);
        PushMessageStorage.clearPushMessages(context);


        // The request is skipped when the snapshot is empty.
        if (messages.size() != 0) {
            try {
                APICalls.setPushStatusListSync(context, AppIdResolver.getAppId(context), messages, new ResponseListener<String>() {
                    @Override
                    public void Success(String s) {
                    }

                    @Override
                    public void failure(String errorMessage) {
                        //Adding all messages again from list to store, if it fails to send to server
                        for (PushMessage message : messages) {
                            // Failed statuses are appended again, after anything queued in the
                            // meantime, so they are retried by a later send.
                            PushMessageStorage.addPushMessage(context, message);
                        }

                    }
                });
            } catch (PushException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the stored push statuses, if there are any
     */
    public static void checkSendPushStatusList(final Context context) {
        // Only reads the queue; entries leave storage in removeSentPushMessages after the server
        // accepts them.
        final ArrayList<PushMessage> messages = PushMessageStorage.getPushMessages(context);

        if (messages.size() != 0) {
            sendPushStatusList(context, messages);
        }
    }

    /**
     * To set Status of push
     */
    public static void sendPushStatus(final Context context, final PushMessage pushMessage) {
        try {
            final String appId = AppIdResolver.getAppId(context);
            String registrationId = RegistrationStorage.loadRegistration(context).getRegistrationGuid();

            APICalls.setPushStatus(context, appId, pushMessage, new ResponseListener<String>() {
                @Override
                public void Success(String s) {
                    if (context != null) {
                        // Wraps the single status so the shared removal logic drops exactly one
                        // matching stored copy.
                        removeSentPushMessages(context, Collections.singletonList(pushMessage));
                    }
                }

                @Override
                public void failure(String errorMessage) {

                }
            });
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the sent statuses from the stored queue; the others, queued meanwhile ones included, stay
     */
    private static void removeSentPushMessages(Context context, List<PushMessage> sent) {
        // Messages are matched by their Gson JSON rather than by equals, so two statuses match
        // when their serialized fields are identical.
        Gson gson = new Gson();
        ArrayList<String> sentJson = new ArrayList<>();
        for (PushMessage message : sent) {
            sentJson.add(gson.toJson(message));
        }
        // Held so no status is added or cleared between reading the queue and writing it back.
        synchronized (PushMessageStorage.class) {
            ArrayList<PushMessage> stored = PushMessageStorage.getPushMessages(context);
            // Clearing and re-adding the survivors in their stored order keeps the queue order.
            // For example, stored [A, B, A] with sent [A] becomes [B, A].
            PushMessageStorage.clearPushMessages(context);
            for (PushMessage message : stored) {
                // List.remove(Object) removes only the first match, so each sent entry cancels one
                // stored duplicate, and statuses queued during the request find no match and stay.
                if (!sentJson.remove(gson.toJson(message))) {
                    PushMessageStorage.addPushMessage(context, message);
                }
            }
        }
    }

    /**
     * To set Status List of push
     */
    private static void sendPushStatusList(Context context, ArrayList<PushMessage> messages) {
        try {
            final String appId = AppIdResolver.getAppId(context);
            String registrationId = RegistrationStorage.loadRegistration(context).getRegistrationGuid();

            // The same list object that was sent is captured for the success callback, so exactly
            // those entries are removed afterwards.
            APICalls.setPushStatusList(context, appId, messages, new ResponseListener<String>() {
                @Override
                public void Success(String s) {
                    // On success only the sent statuses leave the store.
                    if (context != null) {
                        // Statuses queued after checkSendPushStatusList read the queue are not in
                        // messages, so they survive the removal.
                        removeSentPushMessages(context, messages);
                    }
                }

                @Override
                public void failure(String errorMessage) {

                }
            });
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * To check whether version control settings is applied to current app
     */
    public static void checkVersionControl(Context context, String settingsKey, String pageName, CheckVersionListener listener) {
        try {
            // The caller's listener is passed straight through; when the app id cannot be resolved
            // it receives no callback.
            APICalls.checkVersionControl(context, AppIdResolver.getAppId(context), settingsKey, pageName, listener);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * To set user info
     */
    public static void setUserInfo(Context context, String userEmail, ArrayList<KeyValuePair> userVariableList, ResponseListener<String> listener) {
        try {
            // The same pass-through as checkVersionControl; a PushException here means the
            // listener is never called.
            APICalls.setUserInfo(context, AppIdResolver.getAppId(context), userEmail, userVariableList, listener);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * To Register if app is not registered
     */

    public static void isRegistered(final Context context, final String pageName) {
        // Nothing happens when the token check reports invalid; registration is attempted only
        // when a token is present.
        TokenFetcher.checkTokenPresent(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    String appId = null;
                    String registrationGuid = "";
                    try {
                        appId = AppIdResolver.getAppId(context);
                        Registration registration = RegistrationStorage.loadRegistration(context);
                        registrationGuid = registration.getRegistrationGuid();
                    } catch (PushException e) {
                        // Reached when the app id or the stored registration cannot be loaded. The
                        // copy is needed because appId is reassigned and so cannot be captured
                        // directly, and it is null if getAppId itself threw.
                        final String finalAppId = appId;
                        TokenFetcher.fetchToken(new TokenCallback() {
                            @Override
                            public void onToken(String firebaseToken) {
                                // Uses the four-argument register, so a force-refresh answer from
                                // the server is handled.
                                register(context, firebaseToken, finalAppId, pageName);
                            }
                        });
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * To Register if app is not registered
     */

    public static void isRegistered(final Context context, final String pageName, final ResponseListener<String> listener) {
        TokenFetcher.checkTokenPresent(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    String appId = null;
                    String registrationGuid = "";
                    try {
                        appId = AppIdResolver.getAppId(context);
                        Registration registration = RegistrationStorage.loadRegistration(context);
                        registrationGuid = registration.getRegistrationGuid();
                        if (listener != null) {
                            // An existing registration is reported through failure with the
                            // message "Already Registered", not through Success.
                            listener.failure("Already Registered");
                        }
                    } catch (PushException e) {
                        final String finalAppId = appId;
                        TokenFetcher.fetchToken(new TokenCallback() {
                            @Override
                            public void onToken(String firebaseToken) {
                                // Goes through the listener overload of register, which reports
                                // the result but does no token refresh.
                                register(context, firebaseToken, finalAppId, pageName, listener);
                            }
                        });
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Differs from isRegistered: a PushException while loading ends the call without registering,
     * and a new registration starts only when the stored guid equals "". For example, a guid of ""
     * leads to a token fetch and register, while a thrown exception does nothing.
     */
    public static void isRegisteredNew(final Context context, final String pageName) {
        TokenFetcher.checkTokenPresent(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    String appId = "";
                    String registrationGuid = "";
                    try {
                        appId = AppIdResolver.getAppId(context);
                        Registration registration = RegistrationStorage.loadRegistration(context);
                        registrationGuid = registration.getRegistrationGuid();
                    } catch (PushException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Registers only when a registration loaded but its guid is empty.
                    if (registrationGuid.equals("")) {
                        final String finalAppId = appId;
                        TokenFetcher.fetchToken(new TokenCallback() {
                            @Override
                            public void onToken(String firebaseToken) {
                                register(context, firebaseToken, finalAppId, pageName);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Updates a registration setting at the server
     */
    public static void updateRegistrationSettings(Context context, String key, String value, final ResponseListener<String> listener) {
        try {
            APICalls.setRegistrationSetting(context, AppIdResolver.getAppId(context), key, value, new ResponseListener<String>() {
                @Override
                public void Success(String result) {
                    // The caller is notified first, before any storage access in this callback.
                    if (listener != null) {
                        listener.Success(result);
                    }

                    try {
                        Registration registration = RegistrationStorage.loadRegistration(context);
                        registration.getRegistrationSettingsList();
                    } catch (PushException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(String errorMessage) {
                    if (listener != null) {
                        listener.failure(errorMessage);
                    }
                }
            });
        } catch (PushException e) {
            e.printStackTrace();
        }
    }


    public static void getLanguages(final Context context, ResponseListener<ApiResponse<ArrayList<Language>>> listener) {
        try {
            // Pass-through of the caller's listener; on PushException it is not called.
            APICalls.getLanguages(context, AppIdResolver.getAppId(context), listener);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }
}
