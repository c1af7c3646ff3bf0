/*
 * Lets the user request a password reset. A spinner picks an account type, which sets the hint,
 * input type and content of the identifier field. The submit button checks that both text fields
 * are filled before it starts a PasswordResetTask. That task reads this activity's fields and
 * drives loadingOverlay, and the activity is also the overlay's listener, so cancelling the
 * overlay cancels the running task. The spinner writes accountTypeId and submit reads it;
 * passwordTask holds the latest task so onLoadingCancelled and onDestroy can cancel it.
 */
package com.selnenia.cyberia.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.AccountTypeAdapter;
import com.selnenia.cyberia.data.model.AccountType;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.util.AppUtils;
import lib.ui.widget.loading.overlay.LoadingView;

public class ForgotPasswordActivity extends ToolbarActivity implements View.OnClickListener,
        LoadingView.LoadingViewListener {
    /**
     * Holds the most recent reset request and is replaced on every submit or retry, so only the
     * latest one can be cancelled.
     */
    private AsyncTask<Void, Void, BaseModel> passwordTask;

    /**
     * ForgotPasswordActivity_ViewBinding assigns these views during ButterKnife.bind. It does not
     * assign loadingOverlay, which stays null until PasswordResetTask attaches it.
     */
    Spinner accountTypeSpinner;
    EditText mobileNumber;
    EditText identifier;
    Button submit;
    LoadingView loadingOverlay;

    /**
     * Starts at 9, matching the first case in the spinner switch. onItemSelected overwrites it,
     * and that listener also runs for the initial selection.
     */
    private int accountTypeId = 9;

    /**
     * Builds a new drawable from the background's constant state, tints it red with SRC_ATOP, and
     * installs it as the spinner background.
     */
    private void tintSpinnerBackground() {
        Drawable newDrawable = accountTypeSpinner.getBackground().getConstantState().newDrawable();
        newDrawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        accountTypeSpinner.setBackgroundDrawable(newDrawable);
    }

    /**
     * Returns true only when both fields have text; otherwise it shows a toast and returns false.
     * A field holding only spaces counts as filled, since TextUtils.isEmpty checks length only.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mobileNumber.getText().toString()) ||
                TextUtils.isEmpty(identifier.getText().toString())) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;

    }

    @Override
    public void onLoadingCancelled(LoadingView view) {
        if (passwordTask != null) {
            passwordTask.cancel(true);
        }
    }

    @Override
    public void onLoadingShown(LoadingView view) {

    }

    @Override
    public boolean onLoadingBackPressed(LoadingView view) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The request uses accountTypeId as last set by the spinner, plus the current text
                // of both fields.
                if (validateInput()){
                requestPasswordReset(accountTypeId, mobileNumber.getText().toString(), identifier.getText().toString());}
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getActionBarHelper().setTitle(getString(R.string.add_account));
        setBackButtonEnabled(true);
        // Must come after setContentView, because the binding looks up views in the inflated
        // layout. The adapter and listeners below need the bound fields to be non-null.
        ButterKnife.bind(this);
        AccountTypeAdapter adapter = new AccountTypeAdapter(this, AppUtils.getAccountTypes());
        accountTypeSpinner.setAdapter(adapter);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for the initial selection too. identifier is cleared on each change so a value
                // typed for one type is never sent with another.
                AccountType item = (AccountType) adapterView.getItemAtPosition(i);
                accountTypeId = item.getAccountTypeId();
                switch (item.getAccountTypeId()) {
                    case 9:
                        identifier.setHint(getString(R.string.phone_number));
                        identifier.setText("");
                        identifier.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    case 30:
                        identifier.setHint(getString(R.string.mac_address));
                        identifier.setText("");
                        identifier.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 45:
                        identifier.setHint(getString(R.string.sim_serial));
                        identifier.setText("");
                        identifier.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tintSpinnerBackground();
        submit.setOnClickListener(this);
        showContent();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onPostExecute from running against a destroyed activity.
        if (passwordTask != null) {
            passwordTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh task on each call, because an AsyncTask runs only once. THREAD_POOL_EXECUTOR
     * runs it alongside other tasks rather than on the serial default. PasswordResetRetryListener
     * also calls this to retry with the same arguments.
     */
    public void requestPasswordReset(int accountTypeId, String mobile, String fieldValue) {
        passwordTask = new PasswordResetTask(this, accountTypeId, mobile, fieldValue);
        passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


}
