/*
 * Lets the user enter a prepaid pin and submit it as a refill for the account passed in the
 * intent. The submit button and the keyboard's Go action both check that the trimmed pin is not
 * empty, then pass it to submitPin, which starts a SubmitPinTask. That task drives a loading
 * overlay that it attaches on first use, and it calls back into send for the request and
 * showResultDialog for the outcome. Cancelling the overlay or destroying the activity cancels the
 * latest task.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.google.android.material.textfield.TextInputLayout;
import lib.ui.widget.loading.overlay.LoadingView;

public class RefillPrepaidActivity extends ToolbarActivity implements View.OnClickListener, LoadingView.LoadingViewListener {

    @BindView(R.id.input_layout_pin)
    TextInputLayout layout_pin;
    @BindView(R.id.input_prepaid_pin)
    EditText pin;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.openCamera)
    Button btn_openCamera;

    /**
     * Created by SubmitPinTask on the first submission and reused after that; null until then.
     */
    LoadingView loadingOverlay;

    private AsyncTask<Void, Void, BaseModel> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        // setting up toolbar
        getSupportActionBar().setTitle(getResources().getString(R.string.refill_gbs));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        // The page starts in its content state; submissions show their progress on loadingOverlay
        // instead.
        loadingView.setLoading(false);
        showContent();
        btn_openCamera.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The keyboard's Go action trims the pin before sending it, as the button
                    // path below does.
                    case EditorInfo.IME_ACTION_GO:
                        if (validatePin()) {
                            submitPin(pin.getText().toString().trim());
                        }
                        break;
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validatePin()) {
                    submitPin(pin.getText().toString().trim());
                }
                break;
        }
    }

    private boolean validatePin() {
        // Example: a pin of three spaces trims to empty, shows the Error_pin message and blocks
        // submission.
        if (pin.getText().toString().trim().isEmpty()) {
            layout_pin.setError(getString(R.string.Error_pin));
            return false;
        }

        // Clears any error left by an earlier empty attempt.
        layout_pin.setErrorEnabled(false);
        return true;
    }

    final Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    /**
     * The request that SubmitPinTask sends: a refill with the card.
     */
    BaseModel send(ApiClient apiClient, String pin) {
        // Runs on SubmitPinTask's worker thread and passes 0 and the pin along with the intent
        // account's id.
        return apiClient.refill(0, pin, getAccount().getAccountId());
    }

    void submitPin(final String pin) {
        // Each call replaces submitTask, so onDestroy and onLoadingCancelled cancel only the latest submission.
        submitTask = new SubmitPinTask(RefillPrepaidActivity.this, pin);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {

    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

    /**
     * Reached through the overlay, because SubmitPinTask registers this activity as the overlay's
     * listener.
     */
    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        if (submitTask != null)
            submitTask.cancel(true);
    }

    /**
     * Package-private so SubmitPinTask can call it; after a success, Done finishes the activity
     * with RESULT_OK, and after an error it only dismisses the dialog.
     */
    void showResultDialog(final boolean success, String title, String msg) {
        final InformDialog dialog = new InformDialog(this, title, msg, getResources().getString(R.string.Done));
        dialog.setListener(new InformDialog.InformListener() {
            @Override
            public void onOk(InformDialog informDialog, View view) {
                dialog.dismiss();
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        dialog.show();
    }
}
