/*
 * Signs the user in with a username and password and routes them onward from the result. bindViews
 * wires the login button to attemptLogin, which checks that both trimmed fields are non-empty
 * before login starts a background ApiClient.login call. On success the profile id, token and
 * logged-in flags are saved in UserSession, and then the screen either returns RESULT_OK to its
 * caller or restarts the task at MainAlternateActivity, depending on the fromMain extra. A result
 * code of -2 opens ActivateAccountActivity.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.Login;
import com.selnenia.cyberia.util.AppUtils;

public class LoginActivity extends BaseActivity {

    private EditText usernameField, passwordField;
    private RelativeLayout rootLayout;
    private AsyncTask<Void, Void, Login> loginTask;
    private Button loginButton;
    private TextView forgotPasswordView;
    private LinearLayout signupLayout;

    /**
     * Read in onCreate from the "fromMain" extra, defaulting to true when the extra is missing, so
     * only an explicit false sends a successful login to MainAlternateActivity.
     */
    private boolean fromMain = false;

    private void bindViews() {
        loginButton = findViewById(R.id.btnLogin);
        signupLayout = findViewById(R.id.lnrSignup);
        forgotPasswordView = findViewById(R.id.tvForgotPassword);

        usernameField = findViewById(R.id.etUsername);
        passwordField = findViewById(R.id.etPassword);

        rootLayout = findViewById(R.id.root);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotAccountActivity.class));
            }
        });
        signupLayout.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
    }

    /**
     * Log the user in with a remote API call
     */
    private void login() {

        // A new anonymous task is built on each call because an AsyncTask runs only once; the
        // retry button calls login again to get a fresh one.
        loginTask = new AsyncTask<Void, Void, Login>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(Login result) {
                super.onPostExecute(result);
                switch (result.getTypeOfState()) {
                    // parsing error
                    case -2:
                        Toast.makeText(LoginActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    // connection success
                    case 1:

                        if (result.getSuccess()) {
                            UserSession.getInstance(LoginActivity.this).setProfileId(result.getProfileId());
                            UserSession.getInstance(LoginActivity.this).setToken(result.getToken());
                            UserSession.getInstance(LoginActivity.this).setLoggedIn("true");
                            UserSession.getInstance(LoginActivity.this).setRegistered("true");
                            if (fromMain) {
                                // With fromMain the caller receives RESULT_OK and this screen
                                // closes, leaving the caller to react to the login.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainAlternateActivity.class);
                                // NEW_TASK with CLEAR_TASK drops the existing back stack, so
                                // pressing back on the main screen does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }

                        // Checked independently of getSuccess, so this branch runs whenever the
                        // code is -2; the profile id and token are passed as extras under the
                        // activation screen's keys.
                        if (result.getCode() == -2) {
                            Intent intent = new Intent(LoginActivity.this, ActivateAccountActivity.class);
                            intent.putExtra(ActivateAccountActivity.PROFILE_ID_KEY, result.getProfileId());
                            intent.putExtra(ActivateAccountActivity.TOKEN_KEY, result.getToken());
                            // The caller's request (home) gets the result once the profile is verified.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            finish();
                        }
                        // These run for every success-state result, so the server message is
                        // toasted even just before a redirect finishes this screen.
                        showContent();
                        Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    // no connection
                    case -1:
                        // With no connection the loading view stays up, and its button reruns
                        // login, which rereads the current field text.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                login();
                            }
                        });
                        break;
                }
            }

            @Override
            protected Login doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(LoginActivity.this);
                // Both values are trimmed the same way attemptLogin trims them before its
                // emptiness check.
                return apiClient.login(usernameField.getText().toString().trim(), passwordField.getText().toString().trim());
            }
        };
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This check is for two fields if they are provided to avoid making a request
     */
    private void attemptLogin() {
        String password = passwordField.getText().toString().trim();
        String username = usernameField.getText().toString().trim();
        // If either field is empty, the fill_all_fields snackbar is shown instead of making a
        // request; for example, a username of only spaces trims to empty and is rejected.
        if (!password.equals("") && !username.equals("")) {
            login();
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.fill_all_fields), rootLayout);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showContent();
        setBackButtonEnabled(false);
        setToolbarTitle(getResources().getString(R.string.login));
        fromMain = getIntent().getBooleanExtra("fromMain", true);
        // bindViews must follow setContentView, since its findViewById calls look up views in the
        // layout set here.
        bindViews();
    }
}
