/*
 * Lets the user pick a renewal plan for the account passed in the launching intent, then asks the
 * server to switch the account to it. onCreate binds the views, starts loadPlans and wires row
 * taps to the adapter's selected position. The next button opens a confirm dialog, and that
 * dialog's negative callback runs changePlan. Both requests run as AsyncTasks on the thread pool,
 * and the getTypeOfState value of their result picks the branch: -1 for a failure, 1 for a reply,
 * -2 for a parse error. selectedPlan and planAdapter, set by loadPlans, must exist before the
 * confirm dialog or changePlan runs.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.RenewalPlanAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.RenewalPlan;
import com.selnenia.cyberia.ui.p.ConfirmDialog;
import com.selnenia.cyberia.ui.p.InformDialog;

import lib.ui.widget.loading.overlay.LoadingView;

public class ChangePlanActivity extends ToolbarActivity implements View.OnClickListener, LoadingView.LoadingViewListener {
    ListView listView;

    /**
     * Whole renewal reply from the last successful load; its account types fill the list, and the
     * adapter's selected position indexes into them.
     */
    private RenewalPlan selectedPlan;

    Button btn_next;

    /**
     * Kept so onDestroy and onLoadingCancelled can cancel a change request that is still running.
     */
    private AsyncTask<Void, Void, BaseModel> updateTask;

    /**
     * Overlay for the change request, attached on first use and reused by later calls.
     */
    private LoadingView loadingOverlay;
    private AsyncTask<Void, Void, RenewalPlan> loadPlanTask;
    private RenewalPlanAdapter planAdapter;

    /**
     * Posts the plan change and reports the result; it needs planAdapter with a marked row, which
     * onClick checks before it opens the confirm dialog.
     */
    private void changePlan() {
        // async process to get data from api
        updateTask = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... voids) {
                // Runs off the main thread; the type id comes from the marked row, so selected
                // position 2 sends the id of the third account type together with the account's
                // id.
                return new ApiClient(ChangePlanActivity.this).
                        changeAccountPlan(getAccount().getAccountId(), selectedPlan.getAccountTypes().
                                get(planAdapter.getSelectedPosition()).
                                getAccountTypeId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Attaching only once keeps repeated change requests from stacking overlays on the
                // activity.
                if (loadingOverlay == null) {
                    loadingOverlay = LoadingView.attach(asBase(), true);
                }
                // Registering the activity routes the overlay's cancel event to
                // onLoadingCancelled, which cancels this task.
                loadingOverlay.setLoadingViewListener(ChangePlanActivity.this);
                loadingOverlay.show();
                loadingOverlay.setLoadingText("");
                // Whenever the overlay reports idle, changePlan runs again and sends a new change
                // request for the same marked row.
                loadingOverlay.setIdleStateListener(new LoadingView.IdleStateListener() {
                    @Override
                    public void onIdle(LoadingView loadingView) {
                        super.onIdle(loadingView);
                        changePlan();
                    }
                });
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                super.onPostExecute(baseModel);
                // -1: request failed, 1: response received, -2: response could not be parsed
                switch (baseModel.getTypeOfState()) {
                    case -1:
                        // On failure the overlay stays up in its error style instead of hiding.
                        loadingOverlay.setState(false, R.style.Cyberia_LoadingViewOverlay_DataError);
                        break;
                    case 1:
                        loadingOverlay.hide();

                        // The reply's success flag picks the dialog title, and the same flag later
                        // decides whether the activity closes.
                        if (baseModel.getSuccess ()) {
                            showResultDialog(baseModel.getSuccess (), "Success", baseModel.getMessage ());

                        } else {
                            showResultDialog(baseModel.getSuccess (), "Error", baseModel.getMessage ());
                        }

                        break;

                    case -2:
                        loadingOverlay.hide();
                        Toast.makeText(ChangePlanActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                }
            }
        };
        // execute async process thread by thread pool
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void showConfirmDialog() {
        // The message is built from the marked account type's description and price label, on two
        // lines.
        String msg = "Change Plan To : " + selectedPlan.getAccountTypes().
                get(planAdapter.getSelectedPosition()).
                getDescription() + "\n" + "Price: " + selectedPlan.getAccountTypes().
                get(planAdapter.getSelectedPosition()).
                getPriceLabel();
        // create and build custom dialog
        final ConfirmDialog dialog = new ConfirmDialog(this,
                getResources().getString(R.string.confirmChoice), msg, getResources().getString(R.string.Cancel),
                getResources().getString(R.string.next));
        // onPositive only closes the dialog; onNegative closes it and sends the change.
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive(ConfirmDialog confirmDialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(ConfirmDialog confirmDialog, View view) {
                dialog.dismiss();

                changePlan();

            }
        });
        dialog.show();
    }
    /**
     * Reads the parcelable "account" extra on each call, including from the background thread in
     * doInBackground.
     */
    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    /**
     * Fetches the renewal plans for the account; on success it builds the adapter over their
     * account types and attaches it to the list.
     */
    private void loadPlans() {
        loadPlanTask = new AsyncTask<Void, Void, RenewalPlan>() {

            @Override
            protected RenewalPlan doInBackground(Void... voids) {
                return new ApiClient(ChangePlanActivity.this).getRenewalPlans(getAccount().getAccountId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setLoading(true);
                showLoading();
            }

            @Override
            protected void onPostExecute(RenewalPlan response) {
                super.onPostExecute(response);
                switch (response.getTypeOfState()) {
                    case -1:
                        // On failure the loading view's button retries the whole load.
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(v -> loadPlans());
                        break;
                    case 1:

                        if (response.getSuccess()) {
                            selectedPlan = response;
                            // A successful reply without account types stops here: no adapter is
                            // set and the empty content shows.
                            if (selectedPlan.getAccountTypes() == null) {
                                loadingView.setLoading(false);
                                showContent();
                                return;
                            }
                            planAdapter = new RenewalPlanAdapter(ChangePlanActivity.this, selectedPlan.getAccountTypes());
                            listView.setAdapter(planAdapter);
                            loadingView.setLoading(false);
                            showContent();
                        } else {
                            // An unsuccessful reply only toasts its message; no adapter is set, so
                            // onClick ignores the next button.
                            Toast.makeText(ChangePlanActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;

                    case -2:
                        Toast.makeText(ChangePlanActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                }
            }
        };
        // execute async process thread by thread pool
        loadPlanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_next:
                // Guards against taps before the plans load or before any row is marked; -1 means
                // no row is selected.
                if (planAdapter != null && planAdapter.getSelectedPosition() != -1) {
                    showConfirmDialog();

                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_plan);
        getSupportActionBar().setTitle(getResources().getString(R.string.changePlan));
        setBackButtonEnabled(true);
        // Binding has to run before listView and btn_next are used below, since it is what fills
        // those fields.
        ButterKnife.bind(this);
        loadPlans();

        // on item clicked
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Marking a row and redrawing lets the adapter show the new selection; the confirm
                // dialog and changePlan later read this position.
                planAdapter.setSelectedPosition(position);
                planAdapter.notifyDataSetChanged();
            }
        });

        btn_next.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled here; updateTask also through onLoadingCancelled.
        if (loadPlanTask != null) {
            loadPlanTask.cancel(true);
        }
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }

    @Override
    public void onLoadingShown(LoadingView loadingView) {

    }



    @Override
    public void onLoadingCancelled(LoadingView loadingView) {
        // The overlay's cancel stops only the change request, not the plan load.
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }

    @Override
    public boolean onLoadingBackPressed(LoadingView loadingView) {
        return false;
    }

    /**
     * status is true only for a successful change, and only then does the Done button finish the
     * activity.
     */
    private void showResultDialog(final boolean status, String title, String body) {
        // create and build custom dialog
        final InformDialog dialog = new InformDialog(this,
                title, body,
                getResources().getString(R.string.Done));
        dialog.setListener(new InformDialog.InformListener() {
            @Override
            public void onOk(InformDialog informDialog, View view) {
                dialog.dismiss();

                if (status) {
                    // if succeed terminate activity
                    finish();
                }
            }
        });
        dialog.show();
    }

}
