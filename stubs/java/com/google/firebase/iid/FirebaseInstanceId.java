// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which needs FirebaseApp and Google Play
// services to hand out a token: here the token is made locally and kept until deleteInstanceId.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    /**
     * One instance without any FirebaseApp, unlike Firebase, whose getInstance needs an
     * initialized default app.
     */
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Completes at once with the current token; a new one is made after deleteInstanceId.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        final String current = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
