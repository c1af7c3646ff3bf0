/*
 * Asks Firebase Instance ID for the device token asynchronously and reports it through a callback:
 * checkTokenPresent reduces it to whether the token is non-empty, while fetchToken passes the
 * token itself. Both report failure the same way, as false or null, whether the task fails or
 * obtaining it throws.
 */
package com.lib.apps2you.push_notification.token;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class TokenFetcher {

    /**
     * The callback normally fires later, when the task completes; if setting up the request
     * throws, it fires at once on the calling thread before this method returns.
     */
    public static void checkTokenPresent(final ValidityCallback callback) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (task.isSuccessful()) {
                        String token = task.getResult().getToken();
                        // TextUtils.isEmpty treats both null and "" as missing.
                        callback.onResult(!TextUtils.isEmpty(token));
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }

    public static void fetchToken(final TokenCallback callback) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (task.isSuccessful()) {
                        String token = task.getResult().getToken();
                        callback.onToken(token);
                    } else {
                        callback.onToken(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onToken(null);
        }
    }
}
