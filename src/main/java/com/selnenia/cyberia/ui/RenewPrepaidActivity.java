package com.selnenia.cyberia.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.google.android.material.textfield.TextInputLayout;
import lib.ui.widget.loading.overlay.LoadingView;

/**
 * Renews the account in the "account" intent extra with a prepaid card PIN, on the layout of
 * RefillPrepaidActivity, and shows progress on a lazily created overlay.
 */
public class RenewPrepaidActivity extends ToolbarActivity implements View.OnClickListener, LoadingView.LoadingViewListener {

    TextInputLayout layout_pin;
    EditText pin;

    LoadingView loadingOverlay;

    private AsyncTask<Void, Void, BaseModel> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        getSupportActionBar().setTitle(getResources().getString(titleRes()));
        setBackButtonEnabled(true);
        layout_pin = findViewById(R.id.input_layout_pin);
        pin = findViewById(R.id.input_prepaid_pin);
        findViewById(R.id.openCamera).setVisibility(View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // There is no initial load here, so the content is shown at once.
        loadingView.setLoading(false);
        showContent();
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
                    submitPin(pin.getText().toString());
                }
                break;
        }
    }

    private boolean validatePin() {
        // A blank or whitespace-only pin shows the error and blocks submission.
        if (pin.getText().toString().trim().isEmpty()) {
            layout_pin.setError(getString(R.string.Error_pin));
            return false;
        }

        layout_pin.setErrorEnabled(false);
        return true;
    }

    protected Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    protected int titleRes() {
        return R.string.renew;
    }

    /**
     * Sends the pin with no account type (-1): the card decides the plan.
     */
    protected BaseModel send(ApiClient client, String cardPin) {
        return client.renew(cardPin, getAccount().getAccountId(), -1);
    }

    /**
     * A tap on the idle overlay after a network error sends the same pin again.
     */
    @SuppressLint("StaticFieldLeak")
    private void submitPin(final String cardPin) {
        submitTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingOverlay == null)
                    loadingOverlay = LoadingView.attach(asBase(), true);
                loadingOverlay.setLoadingViewListener(RenewPrepaidActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        submitPin(cardPin);
                    }
                });
            }

            @Override
            protected BaseModel doInBackground(Void... params) {
                return send(new ApiClient(RenewPrepaidActivity.this), cardPin);
            }

            @Override
            protected void onPostExecute(BaseModel result) {
                super.onPostExecute(result);
                switch (result.getTypeOfState()) {
                    case -1: // network error
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case -2:// data parse error
                        loadingOverlay.hide();
                        Toast.makeText(RenewPrepaidActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case 1: // successful data receive
                        loadingOverlay.hide();
                        if (result.getSuccess()) {
                            showResultDialog(result.getSuccess(), "Success", result.getMessage());
                        } else {
                            showResultDialog(result.getSuccess(), "Error", result.getMessage());
                        }
                        break;
                }
            }
        };
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {

    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        if (submitTask != null)
            submitTask.cancel(true);
    }

    /**
     * Only a success finishes the screen with RESULT_OK (for MyServiceDetailsActivity's request 2
     * too); after an error the user can try again.
     */
    private void showResultDialog(final boolean success, String title, String msg) {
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
