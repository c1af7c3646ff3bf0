/*
 * Lets the user add an account by name, icon, username and password, and sends it to the server
 * through ApiClient.registerAccount on a background AsyncTask. ButterKnife fills the view fields.
 * The add button runs validateInput and then performAddAccount, and onPostExecute branches on the
 * response state. The stored UserSession profile id decides whether a successful response's
 * profile id and token are saved, and whether back navigation finishes with RESULT_CANCELED. The
 * running task is kept so that onDestroy can cancel it.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.IconSpinnerAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.AccountResponse;

import java.util.ArrayList;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest request so that onDestroy can cancel it; a retry replaces it with the new
     * task.
     */
    private AsyncTask<Void, Void, AccountResponse> accountTask;
    Spinner spinnerIcon;
    EditText accountName;
    EditText password;
    EditText username;
    Button addAccount;
    TextView forgetPassword;

    /**
     * Tints a new drawable made from the background's constant state, not the background object
     * itself, and then installs that copy.
     */
    private void tintSpinnerBackground() {

        Drawable background = spinnerIcon.getBackground();
        Drawable tintedBackground = background.getConstantState().newDrawable();
        tintedBackground.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        spinnerIcon.setBackgroundDrawable(tintedBackground);

    }

    /**
     * The list order sets the icon ids sent to the server: onClick sends the position plus one, so
     * home is 1, office is 2 and 3G is 3.
     */
    private ArrayList<Integer> getIconResources() {
        ArrayList<Integer> iconsResources = new ArrayList<>();
        iconsResources.add(R.drawable.ic_spinner_home);
        iconsResources.add(R.drawable.ic_spinner_office);
        iconsResources.add(R.drawable.ic_spinner_3g);

        return iconsResources;
    }

    //validation
    private boolean validateInput() {

        // Checks the raw, untrimmed text, so a field of spaces counts as filled; any empty field
        // shows a toast and blocks the request.
        if (TextUtils.isEmpty(accountName.getText().toString()) || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(username.getText().toString())) {

            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();

            return false;

        }
        return true;
    }

    public void performAddAccount(final String name, final int iconId, final String password, final String username) {
        Log.d("testIconID", iconId + "");

        accountTask = new AsyncTask<Void, Void, AccountResponse>() {
            @Override
            protected AccountResponse doInBackground(Void... voids) {
                return new ApiClient(AddAccountActivity.this).registerAccount(name, iconId, password, username);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(AccountResponse status) {
                super.onPostExecute(status);
                switch (status.getTypeOfState()) {
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry reuses the values captured on the first call and does
                                // not re-read the fields.
                                performAddAccount(name, iconId, password, username);
                            }
                        });
                        break;
                    case 1:

                        if (status.getSuccess()) {

                            // The session profile id and token are taken from the response only
                            // when the stored id is -1; otherwise the existing session stays as it
                            // is.
                            if (UserSession.getInstance(AddAccountActivity.this).getProfileId() == -1) {
                                UserSession.getInstance(AddAccountActivity.this).setProfileId(status.getProfileId());
                                UserSession.getInstance(AddAccountActivity.this).setToken(status.getToken());
                            }

                            // RESULT_OK is set before finish so that the starting activity can see
                            // that an account was added.
                            AddAccountActivity.this.setResult(RESULT_OK);

                            AddAccountActivity.this.finish();
                        }
                        // The server message is toasted whether or not the request succeeded.
                        Toast.makeText(AddAccountActivity.this, status.getMessage(), Toast.LENGTH_LONG).show();

                        showContent();
                        break;

                    case -2:
                        Toast.makeText(AddAccountActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;

                }
            }
        };
        accountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void onBackPressed() {
        // When the stored id is not -1, normal back handling runs; when it is -1, the activity
        // finishes explicitly with RESULT_CANCELED.
        if (UserSession.getInstance(this).getProfileId() != -1)
            super.onBackPressed();
        else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_account_btn:
                if (validateInput()) {
                    // Example: picking the second spinner row (position 1) sends iconId 2.
                    performAddAccount(accountName.getText().toString(), spinnerIcon.getSelectedItemPosition() + 1, password.getText().toString(), username.getText().toString());
                }
                break;
            case R.id.forgotPassword:
                startActivity(new Intent(AddAccountActivity.this, ForgotPasswordActivity.class));
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        getSupportActionBar().setTitle(getString(R.string.add_account));
        setBackButtonEnabled(true);
        // Must run after setContentView so that AddAccountActivity_ViewBinding can find the views;
        // the adapter and listener setup below depend on the fields it fills.
        ButterKnife.bind(AddAccountActivity.this);

        IconSpinnerAdapter iconSpinnerAdapter = new IconSpinnerAdapter(this, getIconResources());

        spinnerIcon.setAdapter(iconSpinnerAdapter);

        tintSpinnerBackground();

        addAccount.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        showContent();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background call and stops onPostExecute from running on a
        // destroyed activity.
        if (accountTask != null)
            accountTask.cancel(true);
        super.onDestroy();
    }

}
