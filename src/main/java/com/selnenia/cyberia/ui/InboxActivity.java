/*
 * Shows the current profile's accounts in a list and opens a message screen for the tapped one.
 * loadAccounts fetches the profile on a background thread. Its onPostExecute then fills the
 * RecyclerView through showAccounts, reports an error, or turns the loading view into a retry
 * button. Tapping an account starts MyMessagesActivity for result with request code 102, and an OK
 * result reloads the list. onDestroy cancels the profile task and any task held in messageBoxes.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.AccountListAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.Profile;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;
import com.selnenia.cyberia.util.TaskHolder;

import java.util.ArrayList;

public class InboxActivity extends ToolbarActivity {
    private AccountListAdapter accountsAdapter;
    /**
     * Each successful load replaces this list, and showAccounts builds a new adapter over it.
     */
    private ArrayList<Account> accounts;
    private AsyncTask<Void, Void, Profile> profileTask;
    private ArrayList<TaskHolder> messageBoxes;
    /**
     * Set to the tapped row's index just before MyMessagesActivity starts.
     */
    private int selectedPosition;

    RecyclerView recyclerView;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 102, the code that showAccounts uses, is handled; any other request code is
        // ignored.
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    loadAccounts();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        getActionBarHelper().setTitle(getString(R.string.title_inbox));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        // Accounts load only when the session's profile id is not -1; otherwise the list stays
        // empty.
        if (UserSession.getInstance(this).getProfileId() != -1) {
            loadAccounts();
        }

    }

    @Override
    protected void onDestroy() {
        if (profileTask != null) {
            profileTask.cancel(true);
        }
        if (messageBoxes != null) {
            for (int i = 0; i < messageBoxes.size(); i++) {
                if (messageBoxes.get(i).getTask() != null) {
                    messageBoxes.get(i).getTask().cancel(true);
                }
            }
        }
        super.onDestroy();
    }

    public void loadAccounts() {
        // Builds a new task each time, because an AsyncTask runs only once. profileTask keeps the
        // latest one so onDestroy can cancel it.
        profileTask = new AsyncTask<Void, Void, Profile>() {
            @Override
            protected Profile doInBackground(Void... voids) {
                return new ApiClient(InboxActivity.this).getProfileAccounts();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(final Profile profile) {
                super.onPostExecute(profile);
                // -2 toasts and shows content. 1 with success builds the list; without success it
                // shows the server message and the content. -1 turns the loading view into a retry button
                // that calls loadAccounts again.
                switch (profile.getTypeOfState()) {
                    case -2:
                        Toast.makeText(InboxActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case 1:
                        if (profile.getSuccess()) {
                            accounts = profile.getAccounts();
                            showAccounts();

                        } else {
                            Toast.makeText(InboxActivity.this, profile.getMessage(), Toast.LENGTH_LONG).show();
                            showContent();
                        }
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadAccounts();
                            }
                        });
                        break;

                }
            }

        };
        profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a fresh adapter and layout manager on every load. The divider is added only while the
     * list has no decoration, so repeated reloads don't stack dividers.
     */
    protected void showAccounts() {
        accountsAdapter = new AccountListAdapter(this.getBaseContext(), accounts);
        recyclerView.setAdapter(accountsAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(asBase());
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_list)));
        accountsAdapter.setOnAccountClickListener(new AccountListAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(int position, Account account, View view) {
                Intent toMessages = new Intent(InboxActivity.this, MyMessagesActivity.class);
                // putExtra has no overload for an arbitrary object, so Account must be
                // Serializable or Parcelable for this call to compile.
                toMessages.putExtra("account", account);
                selectedPosition = position;
                // Request code 102 links the result to onActivityResult, which reloads the
                // accounts on RESULT_OK.
                startActivityForResult(toMessages, 102);
            }
        });
        showContent();
    }


}
