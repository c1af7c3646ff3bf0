/*
 * Shows one service from the launching intent's "service" and "account" extras and lets the user
 * subscribe, renew, unsubscribe or switch parental control on and off for it. onCreate fills the
 * views, labels the button from getButtonState and attaches the switch and button listeners.
 * onClick calls getButtonState again to choose a confirm dialog, a payment-method sheet or an
 * unsubscribe request. Each request is an AsyncTask that shows the shared loadingOverlay and
 * registers itself as the overlay's idle action, while onLoadingCancelled cancels the stored
 * tasks. Successful changes set RESULT_OK so the caller reloads, and a RESULT_OK from either
 * payment screen (codes 2 and 101) also closes this screen.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import lib.ui.widget.loading.overlay.LoadingView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Service;
import com.selnenia.cyberia.ui.p.ConfirmDialog;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.cocosw.bottomsheet.BottomSheet;

import java.util.Objects;

public class MyServiceDetailsActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingViewListener {

    /**
     * Each request field holds the task from that method's latest call, so onLoadingCancelled can
     * cancel it. Every new call replaces the reference.
     */
    private AsyncTask<Void, Void, BaseModel> enableTask;
    private AsyncTask<Void, Void, BaseModel> disableTask;
    private AsyncTask<Void, Void, BaseModel> unsubscribeTask;
    /**
     * Package-private so MyServiceDetailsActivity_ViewBinding can assign it during
     * ButterKnife.bind in onCreate. The same holds for the other unmodified view fields.
     */
    Switch switch_parental_control;
    LinearLayout layout_parental;
    // When false, the next switch change was made programmatically and is skipped.
    private boolean handleSwitchChange = true;
    /**
     * Attached by the first request's onPreExecute and reused by every later request, so each
     * request registers its own listeners on it each time it starts.
     */
    private LoadingView loadingOverlay;
    Button btn_subscribe;
    TextView service_title;
    TextView service_expiry_date;
    TextView service_on_off;
    TextView service_description;

    /**
     * Read from the intent on every call, not cached. It is null when the extra is absent, and
     * onCreate checks for that before filling the views.
     */
    private Service getService() {
        return getIntent().getParcelableExtra("service");
    }

    /**
     * Defaults to false when the caller passes no flag. MyServicesActivity forwards its own value
     * of this extra.
     */
    private boolean isPostpaid() {
        return getIntent().getBooleanExtra("isPostpaid", false);
    }

    /**
     * Sends the parental-off request for this account and service type on a background thread. A
     * state 1 answer that reports failure puts the switch back to checked. The screen stays open
     * either way, and only a success sets RESULT_OK.
     */
    private void disableParentalControl() {
        disableTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(MyServiceDetailsActivity.this);
                // Runs off the main thread. Both getAccount() and getService() read the intent
                // here, so both extras must be present.
                return apiClient.parentalOff(getAccount().getAccountId(), getService().getServiceTypeId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Attaching only when the field is null keeps a single overlay for the activity,
                // however many requests run.
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                loadingOverlay.setLoadingViewListener(MyServiceDetailsActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                // Registered again on every start, so when the overlay reports idle it calls this
                // same method rather than the request that registered earlier.
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        disableParentalControl();
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                // On -2 the overlay is hidden and the content is shown. On -1 the overlay stays up
                // in the data-error style. On 1 the server answered. Any other value leaves the
                // overlay showing.
                switch (baseModel.getTypeOfState()) {
                    case -2:
                        loadingOverlay.hide();
                        Toast.makeText(MyServiceDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case 1:
                        loadingOverlay.hide();
                        if (!baseModel.getSuccess()) {
                            // Must be cleared before setChecked, because setChecked calls the
                            // checked-change listener at once. Without it the revert would send
                            // parentalOn.
                            handleSwitchChange = false;
                            switch_parental_control.setChecked(true);
                            Toast.makeText(MyServiceDetailsActivity.this, "unable to change status", Toast.LENGTH_LONG).show();
                        } else {
                            // The caller sees RESULT_OK whenever this screen later closes. The
                            // screen itself stays open so the user can keep toggling.
                            setResult(RESULT_OK);
                        }
                        break;
                }
            }
        };
        disableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as disableParentalControl but sends parentalOn. A failed state 1 answer puts the
     * switch back to unchecked, using the same one-time skip of the listener.
     */
    private void enableParentalControl() {
        enableTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(MyServiceDetailsActivity.this);
                return apiClient.parentalOn(getAccount().getAccountId(), getService().getServiceTypeId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                loadingOverlay.setLoadingViewListener(MyServiceDetailsActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        enableParentalControl();
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                switch (baseModel.getTypeOfState()) {
                    case -2:
                        loadingOverlay.hide();
                        Toast.makeText(MyServiceDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case 1:
                        loadingOverlay.hide();
                        if (!baseModel.getSuccess()) {
                            handleSwitchChange = false;
                            switch_parental_control.setChecked(false);
                            Toast.makeText(MyServiceDetailsActivity.this, "unable to change status", Toast.LENGTH_LONG).show();
                        } else {
                            setResult(RESULT_OK);
                        }
                        break;
                }
            }
        };
        enableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the entries of menu_payment_method in a bottom sheet. Prepaid card opens
     * ServicePrepaidActivity with request code 2, and credit card goes through startPayment with
     * code 101. Any other item id does nothing.
     */
    private void showPaymentMethodDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.title(getString(R.string.SubscribeMethod));
        builder.sheet(R.menu.menu_payment_method);
        builder.listener((dialog, which) -> {
            switch (which) {
                case R.id.prepaidCard:
                    Intent intent = new Intent(MyServiceDetailsActivity.this, ServicePrepaidActivity.class);
                    intent.putExtra("service", getService());
                    intent.putExtra("account", getAccount());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.creditCard:
                    startPayment();
                    break;
            }
        });
        builder.show();
    }

    /**
     * Sends the unsubscribe request. Unlike the parental requests, a state 1 answer always ends in
     * showMessageDialog, which closes the screen with RESULT_OK whether the server accepted or
     * refused.
     */
    private void unsubscribe() {
        unsubscribeTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(MyServiceDetailsActivity.this);
                // The service type id comes before the account id here, the reverse of the order
                // used by parentalOn and parentalOff.
                return apiClient.vasUnsubscribe(getService().getServiceTypeId(), getAccount().getAccountId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                loadingOverlay.setLoadingViewListener(MyServiceDetailsActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        unsubscribe();
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                switch (baseModel.getTypeOfState()) {
                    case -2:
                        loadingOverlay.hide();
                        Toast.makeText(MyServiceDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case 1:
                        loadingOverlay.hide();
                        if (baseModel.getSuccess()) {
                            showMessageDialog("Success", baseModel.getMessage());
                        } else {
                            showMessageDialog("Error", baseModel.getMessage());
                        }
                        break;
                }
            }
        };
        unsubscribeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the subscription request and is reached only from the confirm dialog. On a state 1
     * answer, showResultDialog closes the screen only if the server reported success.
     */
    private void subscribe() {
        AsyncTask<Void, Void, BaseModel> asyncTask = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(MyServiceDetailsActivity.this);
                return apiClient.vasSubscribe(getService().getServiceTypeId(), "-1", "-1", getAccount().getAccountId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                loadingOverlay.setLoadingViewListener(MyServiceDetailsActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        subscribe();
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                switch (baseModel.getTypeOfState()) {
                    case -2:
                        loadingOverlay.hide();
                        Toast.makeText(MyServiceDetailsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case 1:
                        loadingOverlay.hide();
                        if (baseModel.getSuccess()) {
                            // Both branches pass the same getSuccess() value, so only the dialog
                            // title differs between them.
                            showResultDialog(baseModel.getSuccess(), "Success", baseModel.getMessage());
                        } else {
                            showResultDialog(baseModel.getSuccess(), "Error", baseModel.getMessage());
                        }
                        break;
                }
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {

    }

    /**
     * Called by the overlay when the user cancels loading. cancel(true) may interrupt a running
     * doInBackground, and a cancelled AsyncTask skips onPostExecute, so the overlay's result
     * handling for that request never runs.
     */
    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        if (disableTask != null)
            disableTask.cancel(true);
        if (enableTask != null)
            enableTask.cancel(true);
        if (unsubscribeTask != null)
            unsubscribeTask.cancel(true);
    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

    /**
     * Returns the action of the subscribe button:
     * 0- Subscribe
     * 1- UnSubscribe
     * 2- Renew
     * Also disables the parental control switch when the service status is 0.
     *
     * @return the button action
     */
    private int getButtonState() {
        if (getService().getStatusId() == 0) {
            switch_parental_control.setEnabled(false);
        }
        // Example: status 1 with a non-empty expiry date gives 2 for prepaid and 0 for postpaid. A
        // negative status or an empty expiry date falls to the unsubscribe check and gives 1 if
        // unsubscribing is allowed, otherwise 0. Status 0 with an expiry date still yields renew,
        // but the switch is disabled.
        if (getService().getStatusId() >= 0 && !TextUtils.isEmpty(getService().getExpiryDate())) {
            if (isPostpaid()) {
                return 0;  /*Subscribe*/
            }
            return 2; /* renew */
        }
        if (getService().isUnsubscribeAllowed()){
            return 1; /* unsubscribe */
        }
        return 0;
    }

    /**
     * Passes the account, a quantity of 1 and the service type id under the "accountTypeId" key.
     * onActivityResult matches request code 101 to close this screen on success.
     */
    private void startPayment(){
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("account", getAccount());
        intent.putExtra("quantity", 1);
        intent.putExtra("accountTypeId", getService().getServiceTypeId());
        startActivityForResult(intent, 101);
    }

    /**
     * The message has two lines: the service name, then "Total:" with its price label. Only
     * confirming starts subscribe, and the dialog is dismissed after the task has been started.
     */
    private void showConfirmDialog(){
        String message = getService().getServiceName() + "\n";
        message += "Total: " + getService().getPriceLabel();
        ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.confirmChoice), message, getResources().getString(R.string.Cancel), getResources().getString(R.string.confirm));
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                      @Override
                      public void onCancelClick(ConfirmDialog confirmDialog, View view) {
                          dialog.dismiss();
                      }

                      @Override
                      public void onConfirmClick(ConfirmDialog confirmDialog, View view) {
                          subscribe();
                          dialog.dismiss();
                      }
                  });
            dialog.show();

    }

    /**
     * Read from the intent on each call. Every request method dereferences the result, so the
     * caller must supply this extra.
     */
    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 101 are the prepaid-card and card-payment screens. On RESULT_OK this screen
        // passes OK to its own caller and closes. A cancelled payment or any other code leaves it
        // open.
        if ((requestCode == 2 || requestCode == 101) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_subscribe:
                // Recomputed on each click from the same intent service, so the action matches the
                // label set in onCreate. For subscribe, a postpaid account goes straight to the
                // confirm dialog and a prepaid one picks a payment method. Renew always opens the
                // payment sheet.
                switch (getButtonState()) {
                    case 0: /* subscribe */
                        if (isPostpaid()) {
                            showConfirmDialog();
                        } else {
                            showPaymentMethodDialog();
                        }
                        break;
                    case 1: /* unsubscribe */
                        unsubscribe();
                        break;
                    case 2: /* renew */
                        showPaymentMethodDialog();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        // Throws NullPointerException right here if getSupportActionBar() returns null.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.my_services));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        // Without a service extra the views keep their layout defaults, but the switch and button
        // listeners below are still attached.
        if (getService() != null) {
            service_title.setText(getService().getServiceName());
            service_description.setText(getService().getServiceDescription());
            // TextUtils.isEmpty treats null and "" alike, so a missing expiry date hides the line
            // instead of printing the label alone.
            if (!TextUtils.isEmpty(getService().getExpiryDate())) {
                service_expiry_date.setText(String.format("%s %s", getString(R.string.expiry_date), getService().getExpiryDate()));
            } else {
                service_expiry_date.setVisibility(View.GONE);
            }

            // 15060 is the parental control service type
            if (getService().getServiceTypeId() == 15060) {
                // Only statuses 2 and 3 set the switch. Any other status leaves the switch as the
                // layout defines it.
                switch (getService().getStatusId()) {
                    case 2:
                        switch_parental_control.setChecked(false);
                        break;
                    case 3:
                        switch_parental_control.setChecked(true);
                        break;
                }
                layout_parental.setVisibility(View.VISIBLE);

            } else {
                layout_parental.setVisibility(View.GONE);
            }
            // Calling getButtonState here also disables the switch when the status is 0, before
            // the switch listener is attached.
            switch (getButtonState()) {
                case 0: /* subscribe */
                    btn_subscribe.setText(getResources().getString(R.string.subscribe));
                    break;
                case 1: /* unsubscribe */
                    btn_subscribe.setText(getResources().getString(R.string.unSubscribe));
                    break;
                case 2: /* renew */
                    btn_subscribe.setText(getResources().getString(R.string.renew));
                    break;
                case 3:
                    btn_subscribe.setVisibility(View.GONE);
                    break;
            }
        }
        // Attached only after the initial switch state is set. A user toggle starts enable or
        // disable. A change made while handleSwitchChange is false is skipped once, and the flag
        // is restored.
        switch_parental_control.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!handleSwitchChange) {
                handleSwitchChange = true;
                return;
            }
            if (isChecked) {
                enableParentalControl();
            } else {
                disableParentalControl();
            }

        });
        btn_subscribe.setOnClickListener(this);
        // This is the screen's own loading view, separate from the loadingOverlay used by
        // the requests.
        loadingView.setLoading(false);
        showContent();

    }

    /**
     * Pressing Done closes the dialog, and only a successful result also closes the screen with
     * RESULT_OK. After a failure the user stays here and can try again.
     */
    private void showResultDialog(boolean success, String title, String message) {
        InformDialog dialog = new InformDialog(this, title, message, getResources().getString(R.string.Done));
        dialog.setDoneListener((sender, view) -> {
            dialog.dismiss();
            if (success) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Pressing Done always closes the screen with RESULT_OK, whatever title or message was shown.
     */
    private void showMessageDialog(String title, String message) {
        InformDialog dialog = new InformDialog(this, title, message, getResources().getString(R.string.Done));
        dialog.setDoneListener((sender, view) -> {
            dialog.dismiss();
            setResult(RESULT_OK);
            finish();
        });
        dialog.show();
    }
}
