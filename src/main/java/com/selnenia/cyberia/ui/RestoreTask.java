/*
 * Performs the profile restore request off the main thread for ProfileRestoreActivity and handles
 * the outcome on the main thread. It keeps the activity and the credentials so that
 * RetryClickListener can rerun the same request after a failed request.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.ProfileRestore;

class RestoreTask extends AsyncTask<Void, Void, ProfileRestore> {
    /**
     * Package-visible so RetryClickListener can read the activity and credentials; holding the
     * activity keeps it reachable while the task runs.
     */
    final ProfileRestoreActivity activity;
    final String email;
    final String password;

    RestoreTask(ProfileRestoreActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    protected ProfileRestore doInBackground(Void[] params) {
        return new ApiClient(activity).restoreProfile(email, password);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Drives the activity's own loading view, so the activity must still be live when this
        // runs.
        activity.showLoading();
        activity.loadingView.setLoading(true);
    }

    @Override
    protected void onPostExecute(ProfileRestore restore) {
        super.onPostExecute(restore);

        switch (restore.getTypeOfState()) {
            case 1:
                if (restore.getSuccess()) {
                    // The profile id and token from the reply go into UserSession, and the push
                    // registration flag is set to false.
                    UserSession.getInstance(activity).setProfileId(restore.getProfileId());
                    UserSession.getInstance(activity).setPushRegId(false);
                    UserSession.getInstance(activity).setToken(restore.getToken());
                    activity.setResult(ProfileRestoreActivity.RESULT_OK);
                    activity.finish();
                }
                // The server message and showContent run on both success and failure, including
                // after finish() has been called.
                Toast.makeText(activity, restore.getMessage(), Toast.LENGTH_LONG).show();
                activity.showContent();
                return;

            case -1:
                // request failed: offer a retry with the same credentials
                activity.loadingView.setLoading(false);
                activity.loadingView.setMessage("");
                // The listener holds this task, and its stored email and password feed the next
                // attempt.
                activity.loadingView.setButtonOnClickListener(new RetryClickListener(this));
                return;

            case -2:
                Toast.makeText(activity, "parsing error", Toast.LENGTH_LONG).show();
                activity.showContent();
                return;
        }
    }
}
