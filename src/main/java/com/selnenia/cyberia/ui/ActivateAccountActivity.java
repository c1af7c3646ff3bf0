/*
 * Collects a mobile number and an email and asks the server to resend a verification code for the
 * account named by the token and profile id in the launching Intent. The button runs
 * validateAndResend, which calls resendVerification only when both fields are non-blank. The
 * request runs on AsyncTask's thread pool, and onPostExecute branches on the response state. On
 * success the session is updated, VerificationActivity starts with the code and the entered
 * details, and this screen finishes.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.VerificationCode;
import com.selnenia.cyberia.util.AppUtils;

public class ActivateAccountActivity extends BaseActivity {

    /**
     * Extra keys the caller must use when it puts the token and profile id into the launching
     * Intent.
     */
    public static String TOKEN_KEY = "token";
    public static String PROFILE_ID_KEY = "profileID";
    /**
     * These defaults are kept when the extras are absent, so an empty token and profile id 0 are
     * then sent to the server.
     */
    String token = "";
    int profileId = 0;

    private RelativeLayout rootLayout;
    private EditText emailInput;
    private EditText mobileInput;

    private void bindViews()
    {
        rootLayout = findViewById(R.id.root);
        emailInput = findViewById(R.id.etEmail);
        mobileInput = findViewById(R.id.etMobile);
        Button activateButton =  findViewById(R.id.btnActivate);

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateAndResend();
            }
        });

    }


    private void validateAndResend(){

        // Both fields are trimmed first, so input made only of spaces counts as empty and shows
        // the fill-all-fields snackbar instead.
        if (!mobileInput.getText().toString().trim().equals("") &&
                !emailInput.getText().toString().trim().equals("")
                ){
            resendVerification();

        }else {

            AppUtils.showSnackbar(this, getResources().getString(R.string.fill_all_fields), rootLayout);
        }



    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
        showContent();
        setBackButtonEnabled(false);
        setToolbarTitle(getResources().getString(R.string.activation));

        if (getIntent().getExtras()!=null)
        {
            // The token is replaced only when the extra is non-null, so a missing TOKEN_KEY leaves
            // it as the empty string.
            if ((getIntent().getExtras().getString(TOKEN_KEY))!=null)
            {
                token = getIntent().getExtras().getString(TOKEN_KEY);
            }

            profileId = getIntent().getExtras().getInt(PROFILE_ID_KEY,0);

        }



        // Must come after setContentView, because bindViews looks up views in the inflated layout.
        bindViews();

    }

    public void resendVerification(){
        new AsyncTask<Void, Void, VerificationCode>() {
            @Override
            protected VerificationCode doInBackground(Void... voids) {
                // Sends the field values as they are when the task runs, so a retry picks up any
                // edits made since the first attempt.
                return new ApiClient(ActivateAccountActivity.this).resendVerification(mobileInput.getText().toString().trim(), emailInput.getText().toString().trim() , token, profileId);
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
                    // For state -1 the loading view stops spinning, and tapping its button re-runs
                    // the whole request.
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendVerification();
                            }
                        });
                        break;
                    case 1:
                        showContent();
                        // Email, token, profile id and mobile are stored in UserSession, and the
                        // next screen launched, only when the response reports success.
                        if (status.getSuccess()) {
                            UserSession.getInstance(ActivateAccountActivity.this).setEmail(emailInput.getText().toString().trim());
                            UserSession.getInstance(ActivateAccountActivity.this).setToken(token);
                            UserSession.getInstance(ActivateAccountActivity.this).setProfileId(profileId);
                            UserSession.getInstance(ActivateAccountActivity.this).setMob(mobileInput.getText().toString().trim());
                            Intent intent = new Intent(ActivateAccountActivity.this, VerificationActivity.class);
                            intent.putExtra(VerificationActivity.EXTRA_VERIFICATION_CODE, status.getVerificationCode());
                            intent.putExtra(VerificationActivity.EXTRA_PROFILE_ID, profileId);
                            intent.putExtra(VerificationActivity.EXTRA_MOBILE, mobileInput.getText().toString().trim());
                            intent.putExtra(VerificationActivity.EXTRA_EMAIL, emailInput.getText().toString().trim());
                            intent.putExtra(VerificationActivity.EXTRA_TOKEN, token);
                            // FORWARD_RESULT passes VerificationActivity's eventual result to
                            // whoever started this activity, which is needed because this one
                            // finishes right after.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            finish();
                        }


                        // The server message is toasted in both outcomes, including after finish
                        // has been called.
                        Toast.makeText(ActivateAccountActivity.this, status.getMessage(), Toast.LENGTH_LONG).show();

                        showContent();
                        break;

                    case -2:
                        Toast.makeText(ActivateAccountActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;

                }
            }
        }


                .

                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
