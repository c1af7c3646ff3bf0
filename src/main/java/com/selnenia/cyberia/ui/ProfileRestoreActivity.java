/*
 * Collects an email and password, checks that both are filled, and hands them to RestoreTask.
 * RestoreTask calls the server and, on success, stores the restored session and finishes this
 * activity with RESULT_OK.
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
import com.selnenia.cyberia.data.model.ProfileRestore;

public class ProfileRestoreActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * The email, password and restore fields are assigned by ProfileRestoreActivity_ViewBinding.
     */
    EditText email;

    EditText password;

    Button restore;

    /**
     * Holds the latest restore; each call to startRestore replaces it.
     */
    private AsyncTask<Void, Void, ProfileRestore> restoreTask;

    /**
     * Checks only for empty fields; it shows the fill-all-fields toast and returns false when
     * either is empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(email.getText().toString()) || TextUtils.isEmpty(password.getText().toString())) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Also called by RetryClickListener to run the same credentials again with a new task.
     */
    public void startRestore(String emailInput, String passwordInput) {
        restoreTask = new RestoreTask(this, emailInput, passwordInput);
        restoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Only the restore button is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.restore:
                if (validateInput())
                    startRestore(email.getText().toString(), password.getText().toString());
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_restore);

        getSupportActionBar().setTitle(getString(R.string.restore_profile));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);

        restore.setOnClickListener(this);

        // The form shows at once; the loading view appears only while RestoreTask runs.
        showContent();
    }
}
