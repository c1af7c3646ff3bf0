/*
 * Lists the products returned by the server, following the same flow as the news list. onCreate
 * binds recyclerView via ButterKnife and starts loadProducts. Its AsyncTask shows the loading
 * view, fetches with ApiClient.getProducts off the main thread, and then on the main thread either
 * fills the list, shows the server's message, offers a retry or reports a parse error. The task is
 * kept so onDestroy can cancel it.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.ProductAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.ProductWrapper;

public class OurProductsActivity extends ToolbarActivity {
    /**
     * Assigned by OurProductsActivity_ViewBinding during ButterKnife.bind.
     */
    RecyclerView recyclerView;

    private AsyncTask<Void, Void, ProductWrapper> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        getSupportActionBar().setTitle(getString(R.string.title_our_products));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) keeps onPostExecute from running after the activity is destroyed.
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroy();
    }

    /**
     * Called from onCreate and again by the retry button; each call makes a new task because one
     * AsyncTask runs only once.
     */
    public void loadProducts() {
        loadTask = new AsyncTask<Void, Void, ProductWrapper>() {
            @Override
            protected ProductWrapper doInBackground(Void... voids) {
                return new ApiClient(OurProductsActivity.this).getProducts();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(ProductWrapper products) {
                super.onPostExecute(products);
                // State 1 is a parsed server answer, -1 a failed request and -2 a response that
                // could not be parsed.
                switch (products.getTypeOfState()) {
                    case 1:
                        if (products.getSuccess()) {
                            if (products.getProducts() != null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(OurProductsActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                // The whole wrapper is handed to ProductAdapter, not only its
                                // product list.
                                recyclerView.setAdapter(new ProductAdapter(OurProductsActivity.this, products));
                            }
                        } else {
                            Toast.makeText(OurProductsActivity.this, products.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs both after the list is filled and after a server failure message,
                        // so the content replaces the loading view either way.
                        showContent();
                        return;

                    case -1:
                        // request failed: offer a retry
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        // The retry re-enters loadProducts, whose onPreExecute puts the loading
                        // state back up.
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadProducts();
                            }
                        });
                        return;

                    case -2:
                        Toast.makeText(OurProductsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        return;
                }
            }
        };
        // Uses the shared thread pool so this fetch does not wait behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
