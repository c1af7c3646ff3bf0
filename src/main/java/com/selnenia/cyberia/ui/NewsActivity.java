/*
 * Shows the list of news items fetched from the server and sends a tapped item either to an in-app
 * detail screen or to a web view. onCreate binds recyclerView through ButterKnife and then calls
 * loadNews. loadNews runs an AsyncTask: onPreExecute puts up the loading view on the main thread,
 * doInBackground calls ApiClient.getNews off the main thread, and onPostExecute switches on the
 * wrapper's state code. The running task is kept in loadTask so onDestroy can cancel it.
 * ButterKnife.bind must run before loadNews because the result handler writes to recyclerView.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.NewsAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.News;
import com.selnenia.cyberia.data.model.NewsWrapper;

import java.util.Objects;

public class NewsActivity extends ToolbarActivity {
    /**
     * Assigned by NewsActivity_ViewBinding when ButterKnife.bind runs; it is package-private so
     * that binding class can set it.
     */
    RecyclerView recyclerView;

    /**
     * Holds the latest load so onDestroy can cancel it; each retry replaces it with a new task.
     */
    private AsyncTask<Void, Void, NewsWrapper> loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.title_news));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        loadNews();
    }

    @Override
    protected void onDestroy() {
        // A task cancelled here has onCancelled called instead of onPostExecute, so its result
        // never touches views of a destroyed activity.
        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroy();
    }

    /**
     * Called from onCreate and again by the retry button, and builds a fresh task on each call
     * because one AsyncTask instance can execute only once.
     */
    public void loadNews() {
        loadTask = new AsyncTask<Void, Void, NewsWrapper>() {
            @Override
            protected NewsWrapper doInBackground(Void... voids) {
                return new ApiClient(NewsActivity.this).getNews();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(NewsWrapper news) {
                super.onPostExecute(news);
                // State 1 carries a server answer with its own success flag and message, -1 is a
                // failed request and -2 an unparseable response; any other value matches no case
                // and leaves the loading view as it is.
                switch (news.getTypeOfState()) {
                    case 1:
                        if (news.getSuccess()) {
                            if (news.getNews() != null) {
                                // The layout manager and adapter are set anew on each successful
                                // load, so a retry replaces the earlier list.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(NewsActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                NewsAdapter adapter = new NewsAdapter(NewsActivity.this, news.getNews());
                                recyclerView.setAdapter(adapter);
                                adapter.setOnNewsClickListener(new NewsAdapter.OnNewsClickListener() {
                                    @Override
                                    public void onNewsClick(News news, View view) {
                                        // news without a redirection link opens in the detail screen
                                        if (TextUtils.isEmpty(news.getURLRedirection())) {
                                            // The whole News goes under the "news" key, which
                                            // NewsDetailActivity reads back with
                                            // getParcelableExtra, so the key must match on both
                                            // sides.
                                            Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                                            intent.putExtra("news", news);
                                            startActivity(intent);
                                        } else {
                                            // WebActivity gets the link under "url" and reuses the
                                            // news screen title under "title".
                                            Intent intent = new Intent(NewsActivity.this, WebActivity.class);
                                            intent.putExtra("url", news.getURLRedirection());
                                            intent.putExtra("title", getString(R.string.title_news));
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(NewsActivity.this, news.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Reached both after a filled list and after a server-reported failure, so
                        // the content area replaces the loading view either way.
                        showContent();
                        return;

                    case -1:
                        // request failed: offer a retry
                        loadingView.setLoading(false);
                        // The message is cleared, and the button re-enters loadNews, whose
                        // onPreExecute switches back to the loading state.
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(view -> loadNews());
                        return;

                    case -2:
                        Toast.makeText(NewsActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        return;
                }
            }
        };
        // Runs on the shared thread pool rather than the default serial executor, so this fetch
        // does not queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
