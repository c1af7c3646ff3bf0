/*
 * Runs one pin submission for a RefillPrepaidActivity: onPreExecute shows the activity's overlay,
 * doInBackground calls its send, and onPostExecute maps the state code onto the overlay and
 * dialogs. The activity is the overlay's listener, so cancelling the overlay cancels the task. The
 * activity also owns the shared loadingOverlay that successive tasks reuse.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import lib.ui.widget.loading.overlay.LoadingView;

/**
 * Sends the pin through the activity's send request (refill, renew or subscribe) and reports the
 * outcome through the activity's result dialog.
 */
class SubmitPinTask extends AsyncTask<Void, Void, BaseModel> {

    final RefillPrepaidActivity activity;
    final String pin;

    SubmitPinTask(RefillPrepaidActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The overlay is attached once per activity and kept in its field, so later tasks and
        // retries reuse it.
        if (activity.loadingOverlay == null)
            activity.loadingOverlay = LoadingView.attach(activity.asBase(), true);
        activity.loadingOverlay.setLoadingViewListener(activity);
        activity.loadingOverlay.show();
        activity.loadingOverlay.setLoadingText("");
        // Registered again for every task, so the idle retry resubmits this task's pin.
        activity.loadingOverlay.setIdleStateListener(new IdleListener(this));
    }

    @Override
    protected void onPostExecute(BaseModel result) {
        super.onPostExecute(result);
        switch (result.getTypeOfState()) {
            case -1: // network error
                // A network error leaves the overlay shown in the data-error style instead of
                // hiding it.
                activity.loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                break;
            case -2:// data parse error
                // A parse error takes the overlay down and shows the content again.
                activity.loadingOverlay.hide();
                Toast.makeText(activity, "parsing error", Toast.LENGTH_LONG).show();
                activity.showContent();
                break;
            case 1: // successful data receive
                activity.loadingOverlay.hide();
                if (result.getSuccess()) {
                    activity.showResultDialog(result.getSuccess(), "Success", result.getMessage());
                } else {
                    activity.showResultDialog(result.getSuccess(), "Error", result.getMessage());
                }
                break;
        }
    }

    @Override
    protected BaseModel doInBackground(Void... params) {
        ApiClient apiClient = new ApiClient(activity);
        return activity.send(apiClient, pin);
    }
}
