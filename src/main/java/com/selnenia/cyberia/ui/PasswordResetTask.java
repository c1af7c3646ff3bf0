/*
 * Sends a forgot-password request off the main thread and shows its progress on the activity's
 * loading overlay. onPreExecute attaches the overlay if needed, makes the activity its listener,
 * shows it and installs a retry listener bound to this task's arguments. onPostExecute then acts
 * on the result's state.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import lib.ui.widget.loading.overlay.LoadingView;

class PasswordResetTask extends AsyncTask<Void, Void, BaseModel> {
    final ForgotPasswordActivity activity;
    final int accountTypeId;
    final String mobile;
    final String fieldValue;

    PasswordResetTask(ForgotPasswordActivity activity, int accountTypeId, String mobile, String fieldValue) {
        this.activity = activity;
        this.accountTypeId = accountTypeId;
        this.mobile = mobile;
        this.fieldValue = fieldValue;
    }

    @Override
    protected BaseModel doInBackground(Void... voids) {
        return new ApiClient(activity).accountForgotPassword(accountTypeId, mobile, fieldValue);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Attached on the first request only; later requests and retries reuse the same overlay.
        if (activity.loadingOverlay == null) {
            activity.loadingOverlay = LoadingView.attach(activity.asBase(), true);
        }
        activity.loadingOverlay.setLoadingViewListener(activity);
        activity.loadingOverlay.show();
        activity.loadingOverlay.setLoadingText("");
        // A new listener is set on each run, so a retry repeats this task's own arguments.
        activity.loadingOverlay.setIdleStateListener(new PasswordResetRetryListener(this));
    }

    @Override
    protected void onPostExecute(BaseModel baseModel) {
        super.onPostExecute(baseModel);
        // -2 toasts and hides the overlay. 1 toasts the server's message and finishes the activity
        // on success. -1 puts the overlay in its data-error style, leaving the idle listener set
        // above to retry.
        switch (baseModel.getTypeOfState()) {
            case -2:
                Toast.makeText(activity, "parsing error", Toast.LENGTH_LONG).show();
                activity.loadingOverlay.hide();
                activity.showContent();
                break;
            case 1:
                Toast.makeText(activity, baseModel.getMessage(), Toast.LENGTH_LONG).show();
                if (baseModel.getSuccess()) {
                    activity.finish();
                }
                activity.loadingOverlay.hide();
                break;
            case -1:
                activity.loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                break;
        }
    }
}
