/*
 * Lists the accounts linked to the stored profile and removes an account when its row is swiped
 * away. loadAccounts fetches the profile in the background and passes its accounts to
 * showAccounts, which builds the adapter and the swipe and click handling. A swipe stores the
 * row's account in selectedAccount, drops it from the adapter and starts an AccountStatusTask.
 * That task reads selectedAccount, accountAdapter and loadingOverlay straight from this activity.
 * When no profile id is stored (-1), the add-account screen opens at once, and cancelling it
 * closes this screen.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.AccountAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.util.AppUtils;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Profile;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;
import com.selnenia.cyberia.ui.widget.NoOpCallbackView;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import lib.ui.widget.loading.overlay.LoadingView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Lists the accounts linked to the stored profile and lets the user open, swipe-remove or add
 * them. The LoadingViewListener methods at the end are called through loadingOverlay, on which AccountStatusTask
 * registers this activity as listener.
 */
public class MyAccountActivity extends BaseActivity implements LoadingView.LoadingViewListener {

    /**
     * Set by the generated MyAccountActivity_ViewBinding when ButterKnife.bind runs in onCreate,
     * so it is null before that call.
     */
    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Holds the list from the last successful profile load, and swipe and click positions index
     * into it.
     */
    private ArrayList<Account> accounts;
    private AsyncTask<Void, Void, Profile> profileTask;
    private AsyncTask<Void, Void, BaseModel> pushRegisterTask;
    /**
     * Only the most recent removal task is kept here, and that is the one onLoadingCancelled
     * cancels.
     */
    private AsyncTask<Void, Void, BaseModel> removeTask;
    /**
     * Holds one account at a time. A later swipe overwrites it, and AccountStatusTask reads it
     * both in the background call and when reinserting.
     */
    Account selectedAccount;
    AccountAdapter accountAdapter;
    /**
     * Package-private because AccountStatusTask creates it lazily, the first time a removal
     * starts, and later shows, hides and restyles it.
     */
    LoadingView loadingOverlay;
    private NoOpCallbackView itemClickListener;

    private void openAddAccount() {
        Intent intent = new Intent(this, AddAccountActivity.class);
        // The request code 1111 must match the checks in onActivityResult.
        startActivityForResult(intent, 1111);
    }

    private void registerPush() {
        pushRegisterTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void[] params) {
                ApiClient apiClient = new ApiClient(App.getInstance());
                // Runs on a pool thread with the application context, so the call does not hold
                // this activity.
                BaseModel registerResponse = apiClient.setPushIdWithProfile(App.getInstance());
                return registerResponse;
            }

            @Override
            protected void onPostExecute(BaseModel registerResponse) {
                super.onPostExecute(registerResponse);
                switch (registerResponse.getTypeOfState()) {
                    case 1:
                        if (registerResponse != null) {
                            if (registerResponse.getSuccess()) {
                                // Stores the registered flag so onActivityResult skips
                                // registration on later account additions.
                                UserSession.getInstance(App.getInstance()).setPushRegId(true);
                                Toast.makeText(MyAccountActivity.this, registerResponse.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MyAccountActivity.this, "Failed to register on Nimbusnet with Push Reg", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                }
            }
        };
        pushRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from openAddAccount's 1111 request are handled here.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            // Push registration needs three things: it has not been done yet,
            // AppUtils.isRegistered is true, and a profile id other than -1 is stored. The list is
            // reloaded whether or not it runs.
            if (!UserSession.getInstance(this).isPushRegIdSet() && AppUtils.isRegistered(this)
                    && UserSession.getInstance(asBase()).getProfileId() != -1) {
                registerPush();
            }
            loadAccounts();
        } else if (resultCode == RESULT_CANCELED && requestCode == 1111) {
            // Cancelling the add-account screen with no profile yet (id -1) leaves nothing to
            // list, so the activity closes.
            if (UserSession.getInstance(this).getProfileId() == -1) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        getSupportActionBar().setTitle(getString(R.string.title_my_accounts));
        setBackButtonEnabled(true);
        // Must come before fab is used, because the binding is what assigns fab and recyclerView.
        ButterKnife.bind(this);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddAccount();
            }
        });
        showContent();
        // With a stored profile the list loads. Without one (id -1) the add-account screen opens
        // right away, and its result decides the next step in onActivityResult.
        if (UserSession.getInstance(this).getProfileId() != -1) {
            loadAccounts();
        } else {
            openAddAccount();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the latest profile task is tracked, since loadAccounts overwrites the field on each
        // call.
        if (profileTask != null) {
            profileTask.cancel(true);
        }

        if (pushRegisterTask != null) {
            pushRegisterTask.cancel(true);
        }
        super.onDestroy();
    }

    public void loadAccounts() {
        profileTask = new AsyncTask<Void, Void, Profile>() {

            @Override
            protected Profile doInBackground(Void[] params) {
                ApiClient apiClient = new ApiClient(MyAccountActivity.this);
                Profile profile = apiClient.getProfileAccounts();
                return profile;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The shared loading view from BaseActivity covers the content until onPostExecute
                // chooses a branch.
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(Profile profile) {
                super.onPostExecute(profile);

                // State -2 reports a reply that could not be read, -1 swaps the spinner for a
                // retry button, and 1 means a reply arrived whose success flag decides the result.
                // Any other value matches no case and leaves the loading view as onPreExecute set
                // it.
                switch (profile.getTypeOfState()) {
                    case -2:
                        Toast.makeText(MyAccountActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retrying starts a fresh task and replaces profileTask.
                                loadAccounts();
                            }
                        });
                        break;
                    case 1:
                        // A reply with success false keeps the previous list and only shows the
                        // server's message.
                        if (profile.getSuccess()) {
                            accounts = profile.getAccounts();
                            showAccounts();
                        } else {
                            Toast.makeText(MyAccountActivity.this, profile.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;
                }
            }
        };
        profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showAccounts() {
        // A new adapter is built over the accounts list on every load, so it never holds stale
        // rows after a reload.
        accountAdapter = new AccountAdapter(MyAccountActivity.this, accounts);
        recyclerView.setAdapter(accountAdapter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(asBase());
        recyclerView.setLayoutManager(mLayoutManager);
        // The count check stops repeated loads from stacking divider decorations.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_list)));
        // Swiping an account away removes it from the profile, with undo
        final SwipeToDismissTouchListener<RecyclerViewAdapter> swipeUndoListener = new SwipeToDismissTouchListener<>(new RecyclerViewAdapter(recyclerView), new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
            @Override
            public boolean canDismiss(int position) {
                return true;
            }

            @Override
            public void onDismiss(RecyclerViewAdapter view, int position) {
                // The row is removed locally first. removeFromProfile then asks the server, and
                // AccountStatusTask puts the account back if the server refuses.
                selectedAccount = accounts.get(position);
                // selectedAccount must be set before removeFromProfile, because AccountStatusTask
                // reads it in the background and again to reinsert the row at this position.
                accountAdapter.removeAccount(selectedAccount);
                removeFromProfile(position);
            }
        });
        recyclerView.setOnTouchListener(swipeUndoListener);
        recyclerView.setOnScrollListener((RecyclerView.OnScrollListener) swipeUndoListener.makeScrollListener());

        // Removes the listener added by the previous showAccounts call, so a reload leaves exactly
        // one click listener.
        recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemClickListener = new NoOpCallbackView(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                final int id = view.getId();
                // The delete and undo views inside a row go to the swipe listener's pending
                // dismiss. A tap anywhere else opens MyAccountDetailsActivity with the tapped
                // account as the "account" extra.
                if (id == R.id.txt_delete) {
                    swipeUndoListener.processPendingDismisses();
                } else if (id == R.id.txt_undo) {
                    swipeUndoListener.undoPendingDismiss();
                } else {
                    Intent intent = new Intent(MyAccountActivity.this, MyAccountDetailsActivity.class);
                    intent.putExtra("account", (Parcelable) accounts.get(i));
                    startActivity(intent);
                }
            }
        }));
    }

    /**
     * Called both from a swipe and from AccountStatusIdleListener's retry with the same position.
     * Each call starts a new task and replaces removeTask.
     */
    final void removeFromProfile(int position) {
        removeTask = new AccountStatusTask(this, position);
        removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        // Reached through loadingOverlay, on which AccountStatusTask registers this activity as
        // listener, so only the removal task is cancelled.
        if (removeTask != null) {
            removeTask.cancel(true);
        }
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {

    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

}
