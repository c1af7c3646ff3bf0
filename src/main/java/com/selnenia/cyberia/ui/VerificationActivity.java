/*
 * Reads the profile id, mobile, email, token and an optional code from its intent, then lets the
 * user send the entered code through ApiClient.commitProfile or ask for a new code through
 * resendVerification. Both requests run as AsyncTasks that show the loading state and then branch
 * on typeOfState: 1 is a parsed reply, -1 turns the loading view into a retry of the same request,
 * and -2 shows a parse-error toast. The extras are copied into fields once in onCreate and reused
 * by every request.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.ProfileCommit;
import com.selnenia.cyberia.data.model.VerificationCode;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.util.AppUtils;

/**
 * Code entry after registration or activation. The entered code commits the profile; on success
 * the session is stored and RESULT_OK goes back to the caller. The code can be sent again.
 */
public class VerificationActivity extends BaseActivity {

    public static final String EXTRA_VERIFICATION_CODE = "verificationCode";
    public static final String EXTRA_PROFILE_ID = "profileId";
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_TOKEN = "token";

    /**
     * Email and token go to both requests, mobile only to the resend.
     */
    private String mobile = "", email = "", token = "";
    /**
     * 0 when the extra is absent; it is sent as it stands to both requests.
     */
    private int profileId = 0;

    private RelativeLayout rootLayout;
    private EditText codeInput;

    private void initViews() {
        rootLayout = findViewById(R.id.root);
        codeInput = findViewById(R.id.etCode);
        Button verifyButton = findViewById(R.id.btnVerify);
        Button resendButton = findViewById(R.id.btnResend);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a code of only spaces counts as empty and shows the snackbar
                // instead of sending a request.
                if (!codeInput.getText().toString().trim().equals("")) {
                    submitVerification();
                } else {
                    AppUtils.showSnackbar(VerificationActivity.this, getResources().getString(R.string.fill_all_fields), rootLayout);
                }
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
    }

    /**
     * A code handed over by the caller or by a resend fills the field; 0 means none.
     */
    private void showCode(int code) {
        // Example: a resend that returns 4821 writes "4821" into the field, replacing what the
        // user typed.
        if (code != 0)
            codeInput.setText(String.valueOf(code));
    }

    /**
     * Builds a fresh AsyncTask on each call, because a task instance runs only once; that is what
     * lets the retry button call this method again.
     */
    private void submitVerification() {
        new AsyncTask<Void, Void, ProfileCommit>() {
            @Override
            protected ProfileCommit doInBackground(Void... voids) {
                // The code is trimmed as in the button check and read again on each retry.
                return new ApiClient(VerificationActivity.this).commitProfile(profileId, codeInput.getText().toString().trim(), email, token);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(ProfileCommit commit) {
                super.onPostExecute(commit);
                // Each branch leaves the screen usable: -1 keeps the loading view up with its
                // retry button, and the others call showContent.
                switch (commit.getTypeOfState()) {
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitVerification();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        // Both session flags are written before setResult and finish, and the
                        // message below is toasted whether or not the commit succeeded.
                        if (commit.getSuccess()) {
                            UserSession.getInstance(VerificationActivity.this).setLoggedIn("true");
                            UserSession.getInstance(VerificationActivity.this).setRegistered("true");
                            setResult(RESULT_OK);
                            finish();
                        }
                        Toast.makeText(VerificationActivity.this, commit.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(VerificationActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void resendCode() {
        new AsyncTask<Void, Void, VerificationCode>() {
            @Override
            protected VerificationCode doInBackground(Void... voids) {
                // Sends the same mobile, email, token and profile id that came with the intent.
                return new ApiClient(VerificationActivity.this).resendVerification(mobile, email, token, profileId);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(VerificationCode status) {
                super.onPostExecute(status);
                switch (status.getTypeOfState()) {
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendCode();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        // Only a successful resend fills the field; a failed one just toasts the
                        // server's message.
                        if (status.getSuccess())
                            showCode(status.getVerificationCode());
                        Toast.makeText(VerificationActivity.this, status.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(VerificationActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Content is shown at once because nothing loads on entry; only the two requests switch to
        // the loading state.
        showContent();
        setBackButtonEnabled(false);
        setToolbarTitle(getResources().getString(R.string.verification));

        // Each string extra is copied only when present, so a missing one keeps its empty default
        // and is never null.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra(EXTRA_MOBILE) != null)
                mobile = getIntent().getStringExtra(EXTRA_MOBILE);
            if (getIntent().getStringExtra(EXTRA_EMAIL) != null)
                email = getIntent().getStringExtra(EXTRA_EMAIL);
            if (getIntent().getStringExtra(EXTRA_TOKEN) != null)
                token = getIntent().getStringExtra(EXTRA_TOKEN);
            profileId = getIntent().getIntExtra(EXTRA_PROFILE_ID, 0);
        }

        // Views are looked up after setContentView, and showCode must follow initViews because it
        // writes into codeInput.
        initViews();
        // A missing code extra gives 0, which showCode ignores.
        showCode(getIntent().getIntExtra(EXTRA_VERIFICATION_CODE, 0));
    }
}
