/*
 * Lets the user pick a refill plan and a quantity for the account passed in the launching intent,
 * then hands both to PaymentActivity. onCreate binds the views, prepares the quantity spinner and
 * starts loadPlans, whose background task fetches that account's plans and fills the list through
 * RefillPlanAdapter. A list click marks the row in the adapter and reveals the quantity spinner.
 * The next button checks both selections before startPayment runs. A successful payment result
 * also ends this activity with RESULT_OK.
 */
package com.selnenia.cyberia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.RefillPlanAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.RefillPlan;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * RefillCreditActivity Activity
 * provide user an interface to can user offer bundle to refill credit
 *
 */

public class RefillCreditActivity extends ToolbarActivity implements View.OnClickListener {

    ListView listView;

    Button btn_next;

    MaterialBetterSpinner spinnerQuantity;
    ArrayAdapter<String> quantityAdapter;
    String[] quantities;
    private int selectedQuantityIndex = -1;

    private RefillPlanAdapter planAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);


        getToolbar().setToolbarTitle(getResources().getString(R.string.refill_gbs));
        setBackButtonEnabled(true);

        // bind must come after setContentView, since it looks the views up in the inflated layout,
        // and before the listener and spinner setup below.
        ButterKnife.bind(this);

        btn_next.setOnClickListener(this);

        setupQuantitySpinner();

        loadPlans();

        // The adapter keeps the selected row and the list is refreshed to show it; the quantity
        // spinner becomes visible once a plan is chosen.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            planAdapter.setSelectedPosition(i);
            planAdapter.notifyDataSetChanged();
            spinnerQuantity.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Returns true when a quantity is chosen, the opposite sense to hasInputErrors in
     * ReferAFriendActivity.
     */
    private boolean validateQuantity() {
        if (selectedQuantityIndex == -1) {
            spinnerQuantity.setError(getString(R.string.Error_quantity));
            return false;
        }
        return true;
    }

    /**
     * Each quantity string is parsed here, so every entry must be a plain integer; for example, an
     * entry "5" sends 5 as the "quantity" extra. The account type id comes from the same list the
     * adapter was built from, so the adapter's selected position indexes it directly.
     * onActivityResult matches request code 101.
     */
    private void startPayment() {
        int finalQuantity = Integer.parseInt(quantities[selectedQuantityIndex]);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("account", getAccount());
        intent.putExtra("quantity", finalQuantity);
        intent.putExtra("accountTypeId", selectedPlan.getAccountTypes().get(planAdapter.getSelectedPosition()).getAccountTypeId());
        startActivityForResult(intent, 101);
    }

    /**
     * Reads the account from the launching intent on every call, including the call from
     * loadPlans' background task.
     */
    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    private RefillPlan selectedPlan;
    private AsyncTask<Void, Void, RefillPlan> planTask;

    /**
     * The lint suppression covers the anonymous AsyncTask, which keeps a reference to the
     * activity; onDestroy cancels it.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPlans() {
        planTask = new AsyncTask<Void, Void, RefillPlan>() {
            @Override
            protected RefillPlan doInBackground(Void... voids) {
                return new ApiClient(RefillCreditActivity.this)
                        .getRefillPlans(getAccount().getAccountId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setLoading(true);
                showLoading();
            }

            @Override
            protected void onPostExecute(RefillPlan refillPlan) {
                super.onPostExecute(refillPlan);
                // A state of -2 toasts, and -1 offers a retry button that calls loadPlans again. A
                // state of 1 fills the list on success or toasts the message otherwise. Other
                // values match no case.
                switch (refillPlan.getTypeOfState()) {
                    case -2:
                        Toast.makeText(RefillCreditActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;

                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(view -> loadPlans());
                        break;
                    case 1:
                        if (refillPlan.getSuccess()) {
                            selectedPlan = refillPlan;
                            // With no account types the indicator stops and the empty content
                            // shows.
                            if (selectedPlan.getAccountTypes() == null) {
                                loadingView.setLoading(false);
                                showContent();
                                // planAdapter stays null on this path, so the next button's click
                                // returns without doing anything.
                                return;
                            }
                            planAdapter = new RefillPlanAdapter(RefillCreditActivity.this, selectedPlan.getAccountTypes());
                            listView.setAdapter(planAdapter);
                            loadingView.setLoading(false);
                            showContent();
                        } else {
                            Toast.makeText(RefillCreditActivity.this, refillPlan.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;
                }
            }

        };
        planTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupQuantitySpinner() {
        spinnerQuantity.setHintTextColor(ContextCompat.getColor(this, R.color.black));
        spinnerQuantity.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.red));
        spinnerQuantity.setUnderlineColor(ContextCompat.getColor(this, R.color.red));

        quantities = getResources().getStringArray(R.array.quantity);
        quantityAdapter = new ArrayAdapter<String>(this, R.layout.row_spinner_account, quantities);
        spinnerQuantity.setAdapter(quantityAdapter);
        spinnerQuantity.setOnItemClickListener((adapterView, view, i, l) -> selectedQuantityIndex = i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 101, which comes from PaymentActivity, passes success on to
        // this activity's caller and closes it; any other result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_next:
                // Nothing happens until the plans have loaded and a row is picked; unlike a
                // missing quantity, a missing plan shows no error.
                if (planAdapter == null || planAdapter.getSelectedPosition() == -1) {
                    return;
                }
                if (validateQuantity()) {
                    startPayment();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the plan fetch so its onPostExecute does not run after the activity is
        // destroyed.
        if (planTask != null) {
            planTask.cancel(true);
        }
        super.onDestroy();
    }
}
