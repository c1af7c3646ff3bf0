/*
 * Shows the renewal plans for the account passed in the launching intent and renews the account to
 * the chosen plan directly, without a payment step. onCreate reuses the activity_credit layout
 * with its title and quantity spinner hidden, then loadPlans fills the list. Once a row is
 * selected, the next button opens showConfirmDialog, and the dialog's listener starts
 * renewAccount. The outcome of the renew request goes to showResultDialog, which sets RESULT_OK
 * and closes the activity only when the request succeeded. onDestroy cancels both background
 * tasks.
 */
package com.selnenia.cyberia.ui;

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

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.RenewalPlanAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.RenewalPlan;
import com.selnenia.cyberia.ui.p.ConfirmDialog;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class RenewPostPaidActivity extends ToolbarActivity implements View.OnClickListener {
    Button btn_next;
    ListView listView;
    MaterialBetterSpinner spinnerQuantity;
    TextView title;
    String[] quantities;
    private int selectedQuantity;

    ArrayAdapter<String> quantityAdapter;
    private RenewalPlanAdapter accountTypeAdapter;
    private AsyncTask<Void, Void, RenewalPlan> planTask;
    private RenewalPlan renewalPlan;
    /**
     * Holds the most recent renew request; like planTask it is rebuilt for every attempt and
     * cancelled in onDestroy.
     */
    private AsyncTask<Void, Void, BaseModel> renewTask;


    private void renewAccount() {
        renewTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();

            }


            @Override
            protected BaseModel doInBackground(Void... voids) {


                // Runs on a background thread and reads renewalPlan and the adapter's selected row
                // at that moment, sending the chosen plan's accountTypeId with the account id.
                return new ApiClient(RenewPostPaidActivity.this).renew("-1", getAccount().getAccountId(), renewalPlan.getAccountTypes().get(accountTypeAdapter.getSelectedPosition()).getAccountTypeId());
            }

            @Override
            protected void onPostExecute(BaseModel response) {
                super.onPostExecute(response);

                switch (response.getTypeOfState()) {
                    case 1:


                        // The dialog title is chosen from the success flag, and the flag is also
                        // passed along so the dialog can decide whether to close the activity.
                        if (response.getSuccess()) {
                            showResultDialog(response.getSuccess(), "Success", response.getMessage());
                        } else {
                            showResultDialog(response.getSuccess(), "Error", response.getMessage());
                        }

                        showContent();


                        break;
                    case -2:
                        Toast.makeText(RenewPostPaidActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        // Retry calls renewAccount again, which builds a new task, because an
                        // AsyncTask instance can be executed only once.
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                renewAccount();
                            }
                        });
                        break;
                }
            }
        };

        renewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void showConfirmDialog() {
        String message = "";
        // The message has two lines, for example "Renewal of <description>" followed by "Total:
        // <price label>", both taken from the selected plan.
        message += "Renewal of " + renewalPlan.getAccountTypes().get(accountTypeAdapter.getSelectedPosition()).getDescription() + "\n";
        message += "Total: " + renewalPlan.getAccountTypes().get(accountTypeAdapter.getSelectedPosition()).getPriceLabel();
        ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.confirmChoice), message
                , getResources().getString(R.string.Cancel), getResources().getString(R.string.confirm));
        // onNegative is the callback that starts the renewal and then closes the dialog;
        // onPositive only closes it.
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive(ConfirmDialog materialDialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(ConfirmDialog materialDialog, View view) {
                renewAccount();
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }


    private void loadPlans() {
        planTask = new AsyncTask<Void, Void, RenewalPlan>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setLoading(true);
                showLoading();

            }


            @Override
            protected RenewalPlan doInBackground(Void... voids) {


                return new ApiClient(RenewPostPaidActivity.this).getRenewalPlans(getAccount().getAccountId());
            }

            @Override
            protected void onPostExecute(RenewalPlan response) {
                super.onPostExecute(response);

                switch (response.getTypeOfState()) {
                    case 1:


                        if (response.getSuccess()) {
                            renewalPlan = response;

                            // The adapter is replaced on every successful load that has account
                            // types, which resets the selected row.
                            if (renewalPlan.getAccountTypes() != null) {
                                accountTypeAdapter = new RenewalPlanAdapter(RenewPostPaidActivity.this, renewalPlan.getAccountTypes());
                                listView.setAdapter(accountTypeAdapter);
                            }


                        } else
                            Toast.makeText(RenewPostPaidActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        // The else above has no braces, so this runs after both the success and
                        // the failure branch.
                        showContent();


                        break;
                    case -2:
                        Toast.makeText(RenewPostPaidActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry calls loadPlans again, which builds a new task, because an
                                // AsyncTask instance can be executed only once.
                                loadPlans();
                            }
                        });
                        break;
                }
            }
        };

        planTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void setupSpinner() {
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

                                               }

        );
        // The spinner is hidden because the renew request sends no quantity.
        spinnerQuantity.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK forwards RESULT_OK to this activity's caller and
        // closes it.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                // Blocks the confirmation until plans have loaded and a row is selected, since
                // showConfirmDialog and renewAccount both index the plan list by the selected row.
                if (accountTypeAdapter == null || accountTypeAdapter.getSelectedPosition() == -1) {
                    return;
                }
                showConfirmDialog();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        getSupportActionBar().setTitle(getResources().getString(R.string.renew));

        setBackButtonEnabled(true);

        ButterKnife.bind(this);
        // The layout's title view is hidden here because it does not apply to this screen.
        title.setVisibility(View.GONE);
        btn_next.setOnClickListener(this);

        setupSpinner();
        loadPlans();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the adapter's selection changes here; unlike the credit screen, the
                // quantity spinner stays hidden.
                accountTypeAdapter.setSelectedPosition(position);
                accountTypeAdapter.notifyDataSetChanged();

            }

        });

    }

    @Override
    protected void onDestroy() {
        if (planTask != null) {
            planTask.cancel(true);
        }
        // Cancelling renewTask too keeps a pending reply from opening a dialog on a destroyed
        // activity.
        if (renewTask != null) {
            renewTask.cancel(true);
        }

        super.onDestroy();
    }


    /**
     * result is captured by the OK listener, so pressing OK finishes the activity with RESULT_OK
     * only after a successful renewal and otherwise just closes the dialog.
     */
    private void showResultDialog(boolean result, String title, String message) {
        final InformDialog resultDialog = new InformDialog(this, title, message, getResources().getString(R.string.Done));
        resultDialog.setListener(new InformDialog.InformListener() {
            @Override
            public void onOk(InformDialog informDialog, View buttonView) {
                resultDialog.dismiss();
                if (result) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
        resultDialog.show();
    }

}
