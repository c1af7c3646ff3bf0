/*
 * Sends the read-notification call in the background for a message swiped out of
 * MyMessagesActivity's list, and drives that activity's shared loadingOverlay while the call runs.
 * The constructor takes the row position and the activity's selectedMessage. onPreExecute shows
 * the overlay and registers a RefreshIdleListener tied to this task. onPostExecute branches on the
 * response state: it hides the overlay, shows an error style, or shows a toast. On a failed
 * response it puts the row back into the activity's adapter.
 */
package com.selnenia.cyberia.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.NotificationMessage;
import com.selnenia.cyberia.api.ApiClient;

import lib.ui.widget.loading.overlay.LoadingView;

class MessageRefreshTask extends AsyncTask<Void, Void, BaseModel> {

    final MyMessagesActivity activity;
    final int position;
    final NotificationMessage message;

    MessageRefreshTask(MyMessagesActivity activity, int position) {
        this.activity = activity;
        this.position = position;
        this.message = activity.selectedMessage;
    }

    @Override
    protected BaseModel doInBackground(Void... voids) {

        ApiClient api = new ApiClient(activity);
        // The message swiped when the task was created, so a later swipe does not change it.
        BaseModel resp = api.readNotification(activity.getAccount().getAccountId(), message.getMsgId(), 1);

        return resp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The loading view is created once and reused by later deletions.
        if (activity.loadingOverlay == null) {
            activity.loadingOverlay = LoadingView.attach(activity.asBase(), true);
        }

        activity.loadingOverlay.setLoadingViewListener(activity);
        activity.loadingOverlay.show();
        activity.loadingOverlay.setLoadingText("");
        // When the overlay reports idle, the listener calls deleteMessage with this task's
        // position. That starts a new MessageRefreshTask, which takes whatever selectedMessage
        // holds at that moment.
        activity.loadingOverlay.setIdleStateListener(new RefreshIdleListener(this));
    }

    @Override
    protected void onPostExecute(BaseModel resp) {
        super.onPostExecute(resp);

        // A typeOfState other than 1, -1 or -2 matches no case, so nothing changes and the overlay
        // stays shown.
        switch (resp.getTypeOfState()) {
            // data loaded
            case 1: {
                activity.loadingOverlay.hide();
                if (!resp.getSuccess()) {
                    // This undoes the adapter removal done in onDismiss, putting the row back at
                    // the position it was swiped from.
                    activity.adapter.insertMessage(message, position);
                } else {
                    // RESULT_OK is set only for a message whose status was 2.
                    // MyMessageDetailsActivity uses the same status to decide whether to mark a
                    // message as read.
                    if (message.getStatusId() == 2)
                        activity.setResult(Activity.RESULT_OK);
                }
                break;
            }
            // nothing loaded
            case -1: {
                // The overlay stays shown in an error style, and the removed row is not put back
                // in this branch.
                activity.loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                break;
            }
            // response could not be parsed
            case -2: {
                Toast.makeText(activity, "parsing error", Toast.LENGTH_LONG).show();
                activity.loadingOverlay.hide();
                activity.showContent();
                break;
            }
        }
    }


}
