/*
 * Lists an account's notification messages and lets the user open or swipe away each one.
 * loadMessages fetches the list in the background, then showMessages builds a new adapter,
 * divider, swipe-to-dismiss listener and click listener over it. A swipe stores the message in
 * selectedMessage, removes it from the adapter and starts a MessageRefreshTask through
 * deleteMessage. That task shares loadingOverlay and adapter with this activity and may put the
 * row back. Tapping a row opens MyMessageDetailsActivity with request 101; an OK result marks that
 * message status 3 and passes RESULT_OK on to this activity's caller.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import lib.ui.widget.loading.overlay.LoadingView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.NotificationAdapter;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.NotificationMessage;
import com.selnenia.cyberia.data.model.NotificationMessageList;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;
import com.selnenia.cyberia.ui.widget.NoOpCallbackView;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;

import java.util.ArrayList;

public class MyMessagesActivity extends ToolbarActivity implements LoadingView.LoadingViewListener {
    /**
     * Set by MyMessagesActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    RecyclerView recyclerView;

    /**
     * Defines the loading view
     */
    LoadingView loadingOverlay;

    /**
     * Instance of list adapter
     */
    NotificationAdapter adapter;
    /**
     * Kept so the next showMessages can remove the earlier listener before adding a new one.
     * Without this, reloads would stack click handlers.
     */
    private NoOpCallbackView itemClickListener;

    //region Private fields
    private ArrayList<NotificationMessage> messages;
    //endregion


    final Account getAccount() {
        return this.getIntent().getParcelableExtra("account");
    }

    /**
     * The message last swiped away. MessageRefreshTask takes it when it is created and may insert
     * it back.
     */
    NotificationMessage selectedMessage;

    //region Private fields

    private AsyncTask<Void, Void, NotificationMessageList> loadTask;
    //endregion

    //region Helper methods

    private void loadMessages() {
        // Each call, retries included, replaces loadTask, so onDestroy cancels only the newest
        // load.
        loadTask = new AsyncTask<Void, Void, NotificationMessageList>() {
            @Override
            protected NotificationMessageList doInBackground(Void... params) {
                ApiClient api = new ApiClient(MyMessagesActivity.this);
                NotificationMessageList resp = api.getNotificationMessages(getAccount().getAccountId());
                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(NotificationMessageList response) {
                super.onPostExecute(response);

                switch (response.getTypeOfState()) {
                    // data loaded
                    case 1: {
                        // A state-1 response with success false shows the server's message and
                        // leaves any earlier list and adapter in place.
                        if (response.getSuccess()) {
                            messages = response.getMessages();
                            showMessages();
                        } else {
                            Toast.makeText(MyMessagesActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The content is shown after both the success and the failure branch,
                        // hiding the loading view.
                        showContent();
                        break;
                    }
                    // nothing loaded: offer a retry
                    case -1: {
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retrying builds a new task, since an AsyncTask instance runs
                                // only once.
                                loadMessages();
                            }
                        });
                        break;
                    }
                    // response could not be parsed
                    case -2: {
                        Toast.makeText(MyMessagesActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    }
                }
            }
        };

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The position of the row last opened. onActivityResult indexes messages with it, so it refers
     * to the list as it was when the row was tapped.
     */
    int selectedIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 101 with RESULT_OK counts. Status 3 matches the value
        // MyMessageDetailsActivity sends to readNotification, and setResult passes the change up
        // to this activity's own caller.
        if (requestCode == 101 && resultCode == RESULT_OK)
            if (messages != null) {
                messages.get(selectedIndex).setStatusId(3);
                adapter.refresh();
                setResult(RESULT_OK);
            }

    }


    //endregion

    //region Overridden methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        getSupportActionBar().setTitle(getString(R.string.title_inbox));
        showBackButton(true);
        ButterKnife.bind(this);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroy();
    }

    //endregion

    protected void showMessages() {
        if (messages != null) {

            // Each call builds a new adapter over the current list, built with the base context
            // rather than the activity.
            adapter = new NotificationAdapter(getBaseContext(), getAccount(), messages);

            recyclerView.setAdapter(adapter);

            LinearLayoutManager llm = new LinearLayoutManager(asBase());
            recyclerView.setLayoutManager(llm);

            Drawable listDivider = getResources().getDrawable(R.drawable.divider_list);
            DividerItemDecoration itemDecoration =
                    new DividerItemDecoration(listDivider);
            // Skips adding a second divider when showMessages runs again after a reload.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(itemDecoration);

            final SwipeToDismissTouchListener swipeListener = new SwipeToDismissTouchListener<>(
                    new RecyclerViewAdapter(recyclerView),
                    new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                        @Override
                        public boolean canDismiss(int position) {
                            // Every row may be swiped away.
                            return true;
                        }

                        @Override
                        public void onDismiss(RecyclerViewAdapter view, int position) {
                            // The message is read from the list at the swiped position before the
                            // adapter removes it. deleteMessage relies on selectedMessage already
                            // being set.
                            selectedMessage = messages.get(position);

                            adapter.removeMessage(selectedMessage);
                            deleteMessage(position);
                        }
                    });
            recyclerView.setOnTouchListener(swipeListener);
            recyclerView.setOnScrollListener((RecyclerView.OnScrollListener) swipeListener.makeScrollListener());

            // Removing the listener from an earlier call first keeps a single click handler on the
            // list.
            recyclerView.removeOnItemTouchListener(itemClickListener);
            recyclerView.addOnItemTouchListener(itemClickListener = new NoOpCallbackView(this, new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The delete and undo views confirm or roll back the pending swipe. A tap
                    // anywhere else opens the details screen.
                    if (v.getId() == R.id.txt_delete)
                        swipeListener.processPendingDismisses();
                    else if (v.getId() == R.id.txt_undo)
                        swipeListener.undoPendingDismiss();
                    else {
                        Intent detailsIntent = new Intent(MyMessagesActivity.this, MyMessageDetailsActivity.class);
                        selectedIndex = position;
                        detailsIntent.putExtra("message", (Parcelable) messages.get(position));
                        detailsIntent.putExtra("account", getAccount());
                        startActivityForResult(detailsIntent, 101);
                    }
                }
            }));
            // An empty list still gets all its listeners installed; the toast only tells the user
            // that nothing was found.
            if (messages.size() == 0)
                Toast.makeText(this, this.getString(R.string.no_message_found), Toast.LENGTH_SHORT).show();

        } else
            Toast.makeText(this, this.getString(R.string.no_message_found), Toast.LENGTH_SHORT).show();
    }


    /**
     * Holds only the latest deletion task; onLoadingCancelled cancels whichever task it points to.
     */
    private AsyncTask<Void, Void, BaseModel> deleteTask;

    /**
     * Sends the notice for selectedMessage. Position is used only to put the row back. Each call
     * replaces deleteTask.
     */
    final void deleteMessage(int position) {
        // The task copies selectedMessage in its constructor, so selectedMessage must be assigned
        // before this call, as onDismiss does.
        deleteTask = new MessageRefreshTask(this, position);

        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    //region Loading view listener methods

    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        // Cancelling from the loading view stops the deletion in progress.
        if (deleteTask != null)
            deleteTask.cancel(true);
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {
    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

    //endregion

}
