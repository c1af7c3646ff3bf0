/*
 * Lets the user pick a refill plan for the account passed in the intent and submit it. onCreate
 * binds the views, hides the title and the quantity spinner, and starts loadPlans, whose
 * background request fills plan and a RefillPlanAdapter over its account types. Tapping a row
 * marks it selected in the adapter. btn_next then opens a confirmation dialog whose refill
 * callback runs submitRefill for that row. Both background tasks branch on the result's state code
 * to show a retry button, a parse-error toast, or content and dialogs, and onDestroy cancels both.
 */
package com.selnenia.cyberia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.RefillPlanAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.RefillPlan;
import com.selnenia.cyberia.ui.p.ConfirmDialog;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class RefillPostPaidActivity extends ToolbarActivity implements View.OnClickListener {

    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.title)
    TextView title;

    /**
     * Holds the selected row index, which showConfirmDialog and submitRefill use to index plan's
     * account types; both read the same list the adapter was built from.
     */
    private RefillPlanAdapter adapter;
    private RefillPlan plan;

    /**
     * Kept so onDestroy can cancel them; each call to loadPlans or submitRefill overwrites its
     * field with the newest task.
     */
    private AsyncTask<Void, Void, RefillPlan> planTask;
    private AsyncTask<Void, Void, BaseModel> refillTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        // setting up toolbar
        getSupportActionBar().setTitle(getResources().getString(R.string.refill_gbs));
        setBackButtonEnabled(true);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        // It must also come before the first use of title, btn_next, listView or spinnerQuantity
        // below.
        ButterKnife.bind(this);
        title.setVisibility(View.GONE);
        btn_next.setOnClickListener(this);

        setupQuantitySpinner();
        loadPlans();

        // Selection lives in the adapter, not in the ListView; notifyDataSetChanged redraws the
        // rows after it changes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so neither the plan load nor the refill
        // touches the views or shows a dialog of a destroyed activity.
        if (planTask != null) {
            planTask.cancel(true);
        }
        if (refillTask != null) {
            refillTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Guard for showConfirmDialog. adapter is non-null only after plan was set, and -1 means
                // no row is selected yet.
                if (adapter != null && adapter.getSelectedPosition() != -1)
                    showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {
        // Example: with the second row selected, the message is "Renewal of " plus that type's
        // description, a line break, then "Total: " plus its price label.
        String confirmMsg = "Renewal of " + plan.getAccountTypes().get(adapter.getSelectedPosition()).getDescription() + "\n";
        confirmMsg += "Total: " + plan.getAccountTypes().get(adapter.getSelectedPosition()).getPriceLabel();

        final ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources().getString(R.string.confirmChoice), confirmMsg, getResources().getString(R.string.Cancel), getResources().getString(R.string.confirm));
        // onNegative is the callback that starts the refill; onPositive only closes the dialog and
        // sends nothing.
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive(ConfirmDialog dialog, View view) {
                confirmDialog.dismiss();
            }

            @Override
            public void onNegative(ConfirmDialog dialog, View view) {
                // The request reads the adapter's selection when its background step runs, not at
                // this moment.
                submitRefill();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Fetches the plans for the intent's account on the thread pool; called from onCreate and
     * again from the retry button after a network error.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPlans() {
        planTask = new AsyncTask<Void, Void, RefillPlan>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setLoading(true);
                showLoading();
            }

            @Override
            protected void onPostExecute(RefillPlan plan) {
                super.onPostExecute(plan);
                // Codes other than -1, -2 and 1 match no case and leave the loading state as it
                // is; a null result would throw here.
                switch (plan.getTypeOfState()) {
                    case -1: // network error
                        loadingView.setLoading(false);
                        // An empty message with a retry button; the button reruns loadPlans, which
                        // builds a fresh task and overwrites planTask.
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPlans();
                            }
                        });
                        break;
                    case -2:// data parse error
                        Toast.makeText(RefillPostPaidActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case 1: // successful data receive
                        if (plan.getSuccess()) {
                            if (plan.getAccountTypes() == null) {
                                // A success without account types shows the empty state and
                                // returns before showContent, so the list is never filled.
                                loadingView.showEmpty();
                                return;
                            }
                            // plan is set before the adapter so that showConfirmDialog and submitRefill
                            // can index it with the adapter's selection.
                            RefillPostPaidActivity.this.plan = plan;
                            adapter = new RefillPlanAdapter(RefillPostPaidActivity.this, RefillPostPaidActivity.this.plan.getAccountTypes());
                            listView.setAdapter(adapter);
                            showContent();
                        } else {
                            // A failed response shows the server message and then shows content.
                            // Unless an earlier load succeeded, adapter is still null, so btn_next
                            // does nothing.
                            Toast.makeText(RefillPostPaidActivity.this, plan.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;
                }
            }

            @Override
            protected RefillPlan doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(RefillPostPaidActivity.this);
                return apiClient.getRefillPlans(getAccount().getAccountId());
            }
        };
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queuing it on the
        // default serial executor.
        planTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * quantities comes from the quantity string array, and selectedQuantity records the tapped
     * index; setupQuantitySpinner hides the spinner.
     */
    String quantities[];
    ArrayAdapter<String> quantityAdapter;
    private int selectedQuantity;

    @BindView(R.id.spinnerQuantity)
    MaterialBetterSpinner spinnerQuantity;

    private void setupQuantitySpinner() {
        spinnerQuantity.setHintTextColor(ContextCompat.getColor(this, R.color.black));
        spinnerQuantity.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.red));
        spinnerQuantity.setUnderlineColor(ContextCompat.getColor(this, R.color.red));
        quantities = getResources().getStringArray(R.array.quantity);
        quantityAdapter = new ArrayAdapter<>(this, R.layout.row_spinner_account, quantities);
        spinnerQuantity.setAdapter(quantityAdapter);
        spinnerQuantity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedQuantity = position;
            }
        });
        spinnerQuantity.setVisibility(View.GONE);
    }

    /**
     * Reads the Account parcelable under "account" on every call; getParcelableExtra returns null
     * when the extra is missing, and callers dereference the result directly.
     */
    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    @SuppressLint("StaticFieldLeak")
    private void submitRefill() {
        refillTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(BaseModel result) {
                super.onPostExecute(result);
                // Uses the same state codes as the plan load; only case 1 opens a dialog, titled
                // by getSuccess.
                switch (result.getTypeOfState()) {
                    case -1: // network error
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitRefill();
                            }
                        });
                        break;
                    case -2:// data parse error
                        Toast.makeText(RefillPostPaidActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case 1: // successful data receive
                        if (result.getSuccess()) {
                            showResultDialog(result.getSuccess(), "Success", result.getMessage());
                        } else {
                            showResultDialog(result.getSuccess(), "Error", result.getMessage());
                        }
                        showContent();
                        break;
                }
            }

            @Override
            protected BaseModel doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(RefillPostPaidActivity.this);
                // Example: with row 2 selected, the request sends the account type id of
                // plan.getAccountTypes().get(2), the literal "-1" and the intent account's id.
                // plan and adapter are read on the worker thread.
                return apiClient.refill(plan.getAccountTypes().get(adapter.getSelectedPosition()).getAccountTypeId(), "-1", getAccount().getAccountId());
            }
        };
        refillTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 101 is handled; the activity passes RESULT_OK on
        // to its caller and closes, and ignores any other result.
        if (resultCode == RESULT_OK)
            if (requestCode == 101) {
                setResult(RESULT_OK);
                finish();
            }
    }

    /**
     * success decides whether Done also closes the activity with RESULT_OK; after an error, Done
     * only dismisses the dialog and leaves the user on the plan list.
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
