/*
 * Lets the user pick a renewal plan and a quantity for the account passed in the launching intent,
 * then hands both to PaymentActivity. onCreate binds the views through ButterKnife, fills the
 * quantity spinner from a string array and starts loadPlans, whose background task fetches the
 * account's plans and installs a RenewalPlanAdapter in the list. Tapping a plan row records the
 * selection in the adapter and reveals the spinner. The next button proceeds only when both a plan
 * row and a quantity are selected, and a RESULT_OK from the payment screen is passed back to this
 * activity's caller before it closes.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.RenewalPlanAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.RenewalPlan;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.Objects;

public class RenewCreditActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * These three views are package-private so the binding class can assign them.
     */
    Button btn_next;
    ListView listView;
    MaterialBetterSpinner spinnerQuantity;
    String[] quantities;
    /**
     * Holds a position in the quantities array, not the quantity itself; -1 means nothing has been
     * picked yet.
     */
    private int selectedQuantity = -1;

    ArrayAdapter<String> quantityAdapter;
    private RenewalPlanAdapter accountTypeAdapter;
    private AsyncTask<Void, Void, RenewalPlan> planTask;
    private RenewalPlan renewalPlan;

    private boolean validateQuantity() {
        if (selectedQuantity == -1) {
            spinnerQuantity.setError(getString(R.string.Error_quantity));
            return false;
        } else {
            return true;
        }
    }

    private void startPayment() {
        // The array entry at the selected position must be a numeric string, or parseInt throws
        // NumberFormatException.
        int quantity = Integer.parseInt(quantities[selectedQuantity]);
        Intent intent = new Intent(RenewCreditActivity.this, PaymentActivity.class);
        intent.putExtra("account", getAccount());
        intent.putExtra("quantity", quantity);
        // The adapter's selected row indexes into the same accountTypes list the adapter was built
        // from, so it picks the matching plan.
        intent.putExtra("accountTypeId", renewalPlan.getAccountTypes().get(accountTypeAdapter.getSelectedPosition()).getAccountTypeId());
        // Request code 101 is the one onActivityResult checks before closing this screen.
        startActivityForResult(intent, 101);

    }


    private Account getAccount() {
        // Read from the launching intent on each call, including from the background thread in
        // loadPlans.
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


                return new ApiClient(RenewCreditActivity.this).getRenewalPlans(getAccount().getAccountId());
            }

            @Override
            protected void onPostExecute(RenewalPlan response) {
                super.onPostExecute(response);

                switch (response.getTypeOfState()) {
                    case 1:


                        if (response.getSuccess()) {
                            renewalPlan = response;

                            // With no account types only the spinner is stopped: the early return
                            // skips the showContent call below, and accountTypeAdapter stays null,
                            // so the next button does nothing.
                            if (renewalPlan.getAccountTypes() == null) {
                                loadingView.setLoading(false);
                                return;
                            } else {
                                accountTypeAdapter = new RenewalPlanAdapter(RenewCreditActivity.this, renewalPlan.getAccountTypes());
                                listView.setAdapter(accountTypeAdapter);
                                loadingView.setLoading(false);

                                showContent();

                            }


                        } else
                            Toast.makeText(RenewCreditActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        // The else above has no braces, so only the toast depends on the success
                        // flag; this line runs after either branch.
                        showContent();


                        break;
                    case -2:
                        Toast.makeText(RenewCreditActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        // Retrying calls loadPlans, which builds a new task, because an AsyncTask
                        // instance can be executed only once.
                        loadingView.setButtonOnClickListener(view -> loadPlans());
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


        // The spinner shows the strings from R.array.quantity, and a click stores only the
        // position of the chosen entry.
        quantities = getResources().getStringArray(R.array.quantity);
        quantityAdapter = new ArrayAdapter<>(this, R.layout.row_spinner_account, quantities);
        spinnerQuantity.setAdapter(quantityAdapter);
        spinnerQuantity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedQuantity = position;


            }

        });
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
                // The adapter is null until plans load, and its selected position is -1 until a
                // row is tapped, so both checks block moving on.
                if (accountTypeAdapter == null || accountTypeAdapter.getSelectedPosition() == -1) {
                    return;
                }
                if (validateQuantity()) {

                    startPayment();
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        // requireNonNull throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.renew));
        setBackButtonEnabled(true);

        // Binding must happen before btn_next, listView and spinnerQuantity are used below.
        ButterKnife.bind(this);

        btn_next.setOnClickListener(this);

        setupSpinner();
        loadPlans();

        // The list has rows only after loadPlans has set the adapter, so accountTypeAdapter is
        // non-null whenever this listener fires.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                accountTypeAdapter.setSelectedPosition(position);
                accountTypeAdapter.notifyDataSetChanged();
                // Showing the quantity spinner only after a plan is chosen means the quantity is
                // always picked for a selected plan.
                spinnerQuantity.setVisibility(View.VISIBLE);

            }

        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption means AsyncTask calls onCancelled instead of onPostExecute,
        // so no views are touched after the activity is destroyed.
        if (planTask != null) {
            planTask.cancel(true);
        }

        super.onDestroy();
    }
}
