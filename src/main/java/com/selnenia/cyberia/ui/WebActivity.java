/*
 * Loads the page from the intent's url extra in a web view, titles the toolbar from the title
 * extra with a back button, and calls ToolbarActivity's showContent each time a page finishes
 * loading.
 */
package com.selnenia.cyberia.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnenia.cyberia.R;

/**
 * Shows the page given as the "url" extra, under the "title" extra.
 */
public class WebActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setToolbarTitle(getIntent().getStringExtra("title"));
        setBackButtonEnabled(true);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showContent();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
