package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import lib.ui.widget.loading.overlay.LoadingView;

/**
 * Removes activity.selectedAccount from the profile. position is the row the account held, used to
 * reinsert it if the server refuses or its reply cannot be read.
 */
class AccountStatusTask extends AsyncTask<Void, Void, BaseModel> {

    final MyAccountActivity activity;
    final int position;

    AccountStatusTask(MyAccountActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    protected BaseModel doInBackground(Void[] params) {
        ApiClient apiClient = new ApiClient(activity);
        // selectedAccount is read when the request runs, not when the task was built.
        BaseModel response = apiClient.removeAccountFromProfile(activity.selectedAccount.getAccountId());
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // One overlay is created and reused across removals. Each run resets its listener, text
        // and idle listener.
        if (activity.loadingOverlay == null) {
            activity.loadingOverlay = LoadingView.attach(activity.asBase(), true);
        }
        activity.loadingOverlay.setLoadingViewListener(activity);
        activity.loadingOverlay.show();
        activity.loadingOverlay.setLoadingText("");
        activity.loadingOverlay.setIdleStateListener(new AccountStatusIdleListener(this));
    }

    @Override
    protected void onPostExecute(BaseModel response) {
        super.onPostExecute(response);
        switch (response.getTypeOfState()) {
            case -2:
                Toast.makeText(activity, "parsing error", Toast.LENGTH_LONG).show();
                activity.loadingOverlay.hide();
                // The removal is unconfirmed, so the account goes back into the list.
                activity.accountAdapter.insertAccount(activity.selectedAccount, position);
                activity.showContent();
                break;
            case -1:
                // On -1 the overlay stays up in the error style. The idle listener set above can
                // then rerun removeFromProfile.
                activity.loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                break;
            case 1:
                activity.loadingOverlay.hide();
                // The account stays removed only when the server reports success.
                if (!response.getSuccess()) {
                    // Put the account back into the list since the removal failed
                    activity.accountAdapter.insertAccount(activity.selectedAccount, position);
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
