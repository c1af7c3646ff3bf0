/*
 * Collects a friend's first name, last name, landline and mobile number, plus one of the user's
 * accounts, and sends them as a referral. onCreate binds the views and starts loadAccounts, whose
 * background task fetches the profile accounts. On a good result, showAccounts fills the spinner,
 * and a row click records its position in selectedAccountIndex. The refer button runs
 * hasInputErrors, and only when that finds nothing does submitRefer post the referral on a second
 * task behind an overlay. showResultDialog then reports the message and clears the text fields on
 * Done.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import lib.ui.widget.loading.overlay.LoadingView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Profile;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;

/**
 * ReferAFriend Activity
 * provide user an interface to submit referral form
 *
 */
public class ReferAFriendActivity extends ToolbarActivity implements View.OnClickListener, LoadingView.LoadingViewListener {

    /**
     * These views are package-private so ReferAFriendActivity_ViewBinding, in the same package,
     * can assign them during ButterKnife.bind; they are null until then.
     */
    TextInputLayout inputLayout_firstName;
    EditText input_firstName;

    TextInputLayout inputLayout_lastName;
    EditText input_lastName;

    TextInputLayout inputLayout_landLine;
    EditText input_landLine;

    TextInputLayout inputLayout_mobileNumber;
    EditText input_mobileNumber;

    Button btn_refer;

    MaterialBetterSpinner spinnerAccount;
    ArrayAdapter<String> accountAdapter;

    /**
     * Filled only by a successful profile response; position i here matches row i of the spinner
     * adapter built in showAccounts.
     */
    ArrayList<Account> accounts;
    /**
     * A value of -1 means no account row has been picked. Only the spinner's item click listener
     * sets it, and hasInputErrors checks it before submitRefer reads
     * accounts.get(selectedAccountIndex).
     */
    int selectedAccountIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because the binding looks the views up
        // in the inflated layout; the listener and spinner calls below would otherwise reach null
        // fields.
        setContentView(R.layout.activity_refer_friend);
        ButterKnife.bind(this);


        getToolbar().setToolbarTitle(getResources().getString(R.string.title_refer_a_friend));
        setBackButtonEnabled(true);

        btn_refer.setOnClickListener(this);

        spinnerAccount.setHintTextColor(ContextCompat.getColor(this, R.color.black));
        spinnerAccount.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.red));
        spinnerAccount.setUnderlineColor(ContextCompat.getColor(this, R.color.red));
        // Empty until the accounts arrive: the spinner filters its adapter whenever it takes focus.
        spinnerAccount.setAdapter(new ArrayAdapter<String>(this, R.layout.row_spinner_account));

        loadAccounts();
    }


    /**
     * Returns true if anything is missing. Every check runs instead of stopping at the first, so
     * all empty fields show their errors together. For example, with only the first name filled,
     * the other three layouts get fieldRequired and the first name's error is set to an empty
     * string. Whitespace-only text counts as empty because of trim. The spinner's error is set
     * when nothing is selected but is never reset here.
     */
    private boolean hasInputErrors() {
        boolean hasError = false;
        if (input_firstName.getText().toString().trim().isEmpty()) {
            inputLayout_firstName.setError(getResources().getString(R.string.fieldRequired));
            hasError = true;
        } else {
            inputLayout_firstName.setError("");
        }
        if (input_lastName.getText().toString().trim().isEmpty()) {
            inputLayout_lastName.setError(getResources().getString(R.string.fieldRequired));
            hasError = true;
        } else {
            inputLayout_lastName.setError("");
        }
        if (input_landLine.getText().toString().trim().isEmpty()) {
            inputLayout_landLine.setError(getResources().getString(R.string.fieldRequired));
            hasError = true;
        } else {
            inputLayout_landLine.setError("");
        }
        if (input_mobileNumber.getText().toString().trim().isEmpty()) {
            inputLayout_mobileNumber.setError(getResources().getString(R.string.fieldRequired));
            hasError = true;
        } else {
            inputLayout_mobileNumber.setError("");
        }
        if (selectedAccountIndex == -1) {
            spinnerAccount.setError(getResources().getString(R.string.fieldRequired));
            hasError = true;
        }

        return hasError;
    }

    /**
     * Builds the display names in list order, so adapter position i stands for accounts.get(i),
     * and the click listener stores that position. For example, accounts [first, second] give two
     * rows, and picking the second stores 1, which submitRefer later turns into
     * accounts.get(1).getAccountId(). This adapter replaces the empty placeholder, then the
     * loading indicator stops and the content shows.
     */
    private void showAccounts() {
        String[] accountNames = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            accountNames[i] = accounts.get(i).getAccountName();
        }

        accountAdapter = new ArrayAdapter<String>(this, R.layout.row_spinner_account, accountNames);
        spinnerAccount.setAdapter(accountAdapter);
        spinnerAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAccountIndex = i;
            }
        });
        loadingView.setLoading(false);
        showContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_refer:
                if (!hasInputErrors()) {
                    // The values are passed as typed, without the trim used by the empty checks.
                    submitRefer(input_firstName.getText().toString(), input_lastName.getText().toString(), input_landLine.getText().toString(), input_mobileNumber.getText().toString());
                }
                break;

        }
    }


    /**
     * Kept so onDestroy can cancel the account fetch; each loadAccounts call, retries included,
     * replaces it.
     */
    private AsyncTask<Void, Void, Profile> profileTask;

    @Override
    protected void onDestroy() {
        if (profileTask != null) {
            // cancel(true) keeps onPostExecute from running against a destroyed activity; likewise
            // for the referral below.
            profileTask.cancel(true);
        }
        if (referTask != null) {
            referTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Runs the profile fetch on the thread pool executor, with onPreExecute showing the loading
     * state first. onPostExecute branches on getTypeOfState. A state of -2 toasts and shows
     * content, and -1 leaves the loading view with a retry button that calls loadAccounts again. A
     * state of 1 fills the spinner on success or toasts the server message otherwise. Any other
     * value matches no case, so the loading view stays as it was.
     */
    public void loadAccounts() {
        profileTask = new AsyncTask<Void, Void, Profile>() {
            @Override
            protected Profile doInBackground(Void... args) {
                return new ApiClient(ReferAFriendActivity.this)
                        .getProfileAccounts();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(Profile profile) {
                super.onPostExecute(profile);
                switch (profile.getTypeOfState()) {
                    case -2:
                        Toast.makeText(ReferAFriendActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;

                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The retry starts a fresh task and overwrites profileTask with
                                // it.
                                loadAccounts();
                            }
                        });
                        break;

                    case 1:
                        if (profile.getSuccess()) {
                            accounts = profile.getAccounts();
                            showAccounts();
                        } else {
                            Toast.makeText(ReferAFriendActivity.this, profile.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;
                }
            }

        };
        profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Overlay for referral submission; it is created on the first submit and reused by later ones.
     */
    LoadingView loadingOverlay;

    @Override
    public void onLoadingShown(LoadingView sender) {

    }

    @Override
    public boolean onLoadingBackPressed(LoadingView sender) {
        // Returns false for every back press the overlay reports.
        return false;
    }

    @Override
    public void onLoadingCancelled(LoadingView sender) {
        // Cancelling from the overlay stops only the referral task; the account fetch is left
        // alone.
        if (referTask != null) {
            referTask.cancel(true);
        }
    }

    /**
     * Kept so onDestroy and onLoadingCancelled can cancel it; each submitRefer call replaces it.
     */
    private AsyncTask<Void, Void, BaseModel> referTask;

    /**
     * The four values are final so the anonymous task and the overlay's idle listener can capture
     * them and resend the same referral. In onPostExecute, a state of -2 toasts, hides the overlay
     * and shows content. A state of -1 keeps the overlay up in its data-error style, and 1 hides
     * it and opens the result dialog. Other state values match no case and leave the overlay as it
     * is.
     */
    private void submitRefer(final String firstName, final String lastName, final String landLine, final String mobileNumber) {
        referTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... voids) {
                // The selection is read when the background work runs. hasInputErrors has
                // already rejected -1, and accounts is filled before any selection can exist.
                return new ApiClient(ReferAFriendActivity.this)
                        .addReferral(accounts.get(selectedAccountIndex).getAccountId(), firstName, lastName, landLine, mobileNumber);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // attach runs once per activity; later submissions reuse the same overlay and
                // reset its listener, text and idle callback.
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                loadingOverlay.setLoadingViewListener(ReferAFriendActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                // When the overlay reports idle, the same four values go out again through a new
                // submitRefer call, which replaces referTask.
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView v) {
                        super.onIdle(v);
                        submitRefer(firstName, lastName, landLine, mobileNumber);
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel basemodel) {
                super.onPostExecute(basemodel);
                switch (basemodel.getTypeOfState()) {
                    case -2:
                        Toast.makeText(ReferAFriendActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        loadingOverlay.hide();
                        showContent();
                        break;

                    case -1:
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;

                    case 1:
                        // The overlay is hidden. The dialog title is all that
                        // differs by outcome.
                        loadingOverlay.hide();
                        if (basemodel.getSuccess()) {
                            showResultDialog(basemodel.getSuccess(), "Success", basemodel.getMessage());
                        } else {
                            showResultDialog(basemodel.getSuccess(), "Error", basemodel.getMessage());
                        }
                        break;
                }
            }
        };
        referTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //popup show Message
    private void showResultDialog(boolean status, String title, String msg) {
        // The four text fields are cleared only when Done is pressed, so the entered values stay
        // visible until then. selectedAccountIndex is kept, so the next referral uses the same
        // account unless another row is picked.
        final InformDialog dialog = new InformDialog(this, title, msg, getResources().getString(R.string.Done));
        dialog.setListener(new InformDialog.InformListener() {
            @Override
            public void onOk(InformDialog sender, View v) {
                dialog.dismiss();
                input_firstName.setText("");
                input_lastName.setText("");
                input_mobileNumber.setText("");
                input_landLine.setText("");
            }
        });
        dialog.show();
    }
}
