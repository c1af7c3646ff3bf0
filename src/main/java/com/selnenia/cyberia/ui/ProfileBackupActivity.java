/*
 * Validates an email and two password fields, then sends the email and password to
 * ApiClient.createProfileBackup on a background AsyncTask. The task shows the loading state first
 * and then branches on the reply's typeOfState: a parsed reply is toasted and closes the screen on
 * success, a connection failure turns the loading view into a retry of the same request, and a
 * parse failure shows a toast. ButterKnife.bind in onCreate runs before the click listener is set.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;

/**
 * Backs the session's profile up under an email and password, which ProfileRestoreActivity takes
 * to restore it.
 */
public class ProfileBackupActivity extends ToolbarActivity implements View.OnClickListener {

    EditText email;

    EditText password;

    EditText confirmPassword;

    Button backUp;

    private AsyncTask<Void, Void, BaseModel> backupTask;

    /**
     * Emptiness is checked before equality, so three blank fields show the fill-all message rather
     * than the mismatch one; the confirm field is only compared and never sent.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(email.getText().toString()) || TextUtils.isEmpty(password.getText().toString())
                || TextUtils.isEmpty(confirmPassword.getText().toString())) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Takes the values as parameters rather than reading the fields, so a retry resends exactly
     * what was first validated even if the fields changed.
     */
    public void startBackup(final String emailInput, final String passwordInput) {
        backupTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... voids) {
                return new ApiClient(ProfileBackupActivity.this).createProfileBackup(emailInput, passwordInput);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(BaseModel status) {
                super.onPostExecute(status);
                switch (status.getTypeOfState()) {
                    case 1:
                        // finish() does not end this method, so the message is still toasted and
                        // showContent still runs while the screen closes.
                        if (status.getSuccess())
                            finish();
                        Toast.makeText(ProfileBackupActivity.this, status.getMessage(), Toast.LENGTH_LONG).show();
                        showContent();
                        return;

                    case -1:
                        // request failed: offer a retry with the same credentials
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startBackup(emailInput, passwordInput);
                            }
                        });
                        return;

                    case -2:
                        Toast.makeText(ProfileBackupActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        return;
                }
            }
        };
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them on the serial default.
        backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup:
                if (validateInput())
                    startBackup(email.getText().toString(), password.getText().toString());
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_backup);

        getSupportActionBar().setTitle(getString(R.string.backup_profile));
        setBackButtonEnabled(true);
        // Must come after setContentView, which creates the views being bound, and before backUp
        // is used below.
        ButterKnife.bind(this);

        backUp.setOnClickListener(this);

        showContent();
    }
}
