/*
 * Sends a password reset request for the email typed into the form. The submit button runs
 * validateAndReset, which asks for an email when the trimmed field is empty and otherwise starts
 * resetPassword as an AsyncTask on the thread pool. A failed request leaves a retry button on the
 * loading view. A successful reply opens LoginActivity with "fromMain" set to false and closes
 * this screen, and the server's message toasts whether or not the reset succeeded.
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
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.util.AppUtils;

public class ForgotAccountActivity extends ToolbarActivity {

    private EditText emailField;
    private Button submitButton;
    private RelativeLayout rootLayout;
    private AsyncTask<Void, Void, BaseModel> resetTask;

    private void resetPassword() {
        // async process to get data from api
        resetTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... voids) {
                // get response from host
                return new ApiClient(ForgotAccountActivity.this).profileForgotPassword(emailField.getText().toString().trim());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel response) {
                super.onPostExecute(response);

                // -1: request failed, 1: response received, -2: response could not be parsed
                switch (response.getTypeOfState()) {

                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        // The retry resends whatever the email field holds when it is pressed.
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resetPassword();
                            }
                        });
                        break;
                    case 1:
                        if (response.getSuccess()) {
                            Intent loginIntent = new Intent(ForgotAccountActivity.this, LoginActivity.class);
                            loginIntent.putExtra("fromMain", false);
                            startActivity(loginIntent);
                            finish ();
                        }
                        // This also runs after finish on success, so the message still shows while
                        // the login screen opens.
                        Toast.makeText(ForgotAccountActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        showContent();

                        break;
                    case -2:
                        Toast.makeText(ForgotAccountActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                }
            }
        };
        // execute async process thread by thread pool
        resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    private void bindViews() {

        emailField = findViewById(R.id.etEmail);
        submitButton = findViewById(R.id.btnSubmit);
        rootLayout = findViewById(R.id.root);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndReset();
            }
        });

    }

    /**
     * Only emptiness is checked; the address format is left to the server.
     */
    private void validateAndReset() {
        if (!emailField.getText().toString().trim().equals("")) {
            resetPassword();
        } else {
            AppUtils.showSnackbar(this, this.getResources().getString(R.string.enter_email), rootLayout);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_account);
        // Views and the submit listener are set up before the content is shown.
        bindViews();
        showContent();
        setBackButtonEnabled(false);

        setToolbarTitle(this.getResources().getString(R.string.forgotPassword_without_ques));

    }

}
