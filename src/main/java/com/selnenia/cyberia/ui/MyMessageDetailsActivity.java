/*
 * Shows one notification message, passed with its account as Intent extras, and reports the
 * message as read when its status is 2. markAsRead calls readNotification with value 3 on the
 * thread pool and toggles the inherited loading view. On success it sets RESULT_OK, which
 * MyMessagesActivity's onActivityResult for request 101 turns into status 3 on the tapped row.
 * onDestroy cancels the most recent task.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.NotificationMessage;
import com.selnenia.cyberia.api.ApiClient;

public class MyMessageDetailsActivity extends ToolbarActivity {
    /**
     * These three fields are set by MyMessageDetailsActivity_ViewBinding during ButterKnife.bind
     * in onCreate, and stay null until then.
     */
    TextView title;
    TextView date;
    TextView text;

    //region Private fields

    private AsyncTask<Void, Void, BaseModel> loadTask;

    //endregion

    //region Helper methods

    private Account getAccount() {
        // The "account" and "message" keys must match the extras MyMessagesActivity puts before
        // starting this activity.
        return this.getIntent().getParcelableExtra("account");
    }

    private NotificationMessage getMessage() {
        return this.getIntent().getParcelableExtra("message");
    }

    private void markAsRead() {
        // Each call replaces loadTask, so after a retry onDestroy cancels only the newest task.
        loadTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient api = new ApiClient(MyMessageDetailsActivity.this);
                BaseModel resp = api.readNotification(getAccount().getAccountId(), getMessage().getMsgId(), 3);
                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel resp) {
                super.onPostExecute(resp);

                switch (resp.getTypeOfState()) {

                    // data loaded
                    case 1: {
                        showContent();
                        // The caller reads this result to mark the row as read without reloading
                        // the list.
                        setResult(RESULT_OK);
                        break;
                    }
                    // nothing loaded: offer a retry
                    case -1: {
                        // The retry button calls markAsRead again, which builds a fresh task
                        // because an AsyncTask instance can be executed only once.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                markAsRead();
                            }
                        });
                        break;
                    }
                    // response could not be parsed
                    case -2: {
                        Toast.makeText(MyMessageDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        // On a parse error the content is still shown, but no result is set, so
                        // the list keeps the old status.
                        showContent();
                        break;
                    }
                }
            }
        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //endregion

    //region Overridden methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_details);

        getSupportActionBar().setTitle(getString(R.string.title_inbox));
        showBackButton(true);

        ButterKnife.bind(this);
        title.setText(getAccount().getAccountName() + " (" + getAccount().getAccountType() + ")");
        date.setText(getMessage().getMsgDate());
        text.setText(getMessage().getMsgText());
        // Only status 2 triggers the server call. Any other status turns off the spinner and shows
        // the content at once.
        if (getMessage().getStatusId() == 2)
            markAsRead();
        else {
            loadingView.setLoading(false);
            showContent();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background call, and AsyncTask then skips onPostExecute, so
        // no view is touched after destruction.
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroy();
    }

    //endregion
}
