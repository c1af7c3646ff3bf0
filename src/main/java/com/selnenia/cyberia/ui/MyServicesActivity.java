/*
 * Lists the services of the account passed in the "account" extra. onCreate binds the views and
 * calls loadServices, which fetches a ServiceWrapper on a background thread and hands a successful
 * result to showServices. Tapping a row opens MyServiceDetailsActivity with request code 1, and a
 * RESULT_OK from that screen loads the list again. onDestroy cancels any pending load.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.ServiceAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.Service;
import com.selnenia.cyberia.data.model.ServiceWrapper;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;

public class MyServicesActivity extends BaseActivity {

    /**
     * Package-private so MyServicesActivity_ViewBinding can assign it when ButterKnife.bind runs
     * in onCreate.
     */
    RecyclerView recyclerView;
    /**
     * Holds only the latest load. Each loadServices call replaces it, including a retry from the
     * error view.
     */
    private AsyncTask<Void, Void, ServiceWrapper> loadTask;

    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    private void loadServices() {
        loadTask = new AsyncTask<Void, Void, ServiceWrapper>() {

            @Override
            protected ServiceWrapper doInBackground(Void... params) {
                ApiClient apiClient = new ApiClient(MyServicesActivity.this);
                // Runs off the main thread and needs the account extra, since getAccount() is
                // dereferenced directly.
                return apiClient.getServiceInfo(getAccount().getAccountId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(ServiceWrapper wrapper) {
                super.onPostExecute(wrapper);
                // -2 is a parse failure and still shows content. -1 turns the loading view into a
                // retry button that calls loadServices again. On 1 the list is shown, or the
                // server's message and the content if the request was rejected.
                switch (wrapper.getTypeOfState()) {
                    case -2:
                        Toast.makeText(MyServicesActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadServices();
                            }
                        });
                        break;
                    case 1:
                        if (wrapper.getSuccess()) {
                            showServices(wrapper);
                        } else {
                            Toast.makeText(MyServicesActivity.this, wrapper.getMessage(), Toast.LENGTH_LONG).show();
                            showContent();
                        }
                        break;
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isPostpaid() {
        return getIntent().getBooleanExtra("isPostpaid", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the details screen opened from showServices, which sets RESULT_OK after a
        // change, so the list is fetched again to show it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadServices();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        getSupportActionBar().setTitle(getResources().getString(R.string.my_services));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        loadServices();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy means a late result never reaches onPostExecute, which
        // would otherwise touch the views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Runs after every successful load, so each reload replaces the adapter and the layout
     * manager. The divider is added only when the list has no decoration yet, so repeated loads do
     * not stack dividers.
     */
    protected void showServices(ServiceWrapper services) {
        ServiceAdapter adapter;
        adapter = new ServiceAdapter(getBaseContext(), services.getServices());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(asBase());
        recyclerView.setLayoutManager(horizontalLayoutManager);
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_list)));
        adapter.setOnServiceClickListener(new ServiceAdapter.OnServiceClickListener() {
            @Override
            public void onServiceClick(int position, Service service, View view) {
                Intent intent = new Intent(MyServicesActivity.this, MyServiceDetailsActivity.class);
                intent.putExtra("service", service);
                intent.putExtra("account", getAccount());
                // The postpaid flag is forwarded because the details screen uses it to choose
                // between the confirm dialog and the payment sheet.
                intent.putExtra("isPostpaid", isPostpaid());
                startActivityForResult(intent, 1);
            }
        });
        showContent();
    }


}
