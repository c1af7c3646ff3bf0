/*
 * Runs a payment inside a WebView. It builds a GET url from the payment endpoint, the session's
 * profile id, the account, account type and quantity passed in the intent, and a signature, then
 * loads it. When the page navigates to the configured return url, that url's success and message
 * values are shown in a dialog whose button sets RESULT_OK and finishes. The intent must carry an
 * "account" parcel; accountTypeId and quantity fall back to 0 when absent.
 */
package com.selnenia.cyberia.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.selnenia.cyberia.util.AppUtils;

public class PaymentActivity extends ToolbarActivity {
    /**
     * Found with findViewById in onCreate, not bound by ButterKnife.
     */
    WebView webView;

    /**
     * The parameters are appended straight after api_payment, so that string must already end
     * where a query can start. For example, profile 12, account 7, type 3 and quantity 2 give
     * ...ProfileId=12&AccountId=7&AccountTypeId=3&Quantity=2&ReturnUrl=...&crypto=<hash>.
     */
    private String buildUrl() {
        String url = getResources().getString(R.string.api_payment) + "ProfileId=";
        url += UserSession.getInstance(this).getProfileId() + "&";
        url += "AccountId=" + getAccount().getAccountId() + "&";
        url += "AccountTypeId=" + getAccountTypeId() + "&";
        url += "Quantity=" + getQuantity() + "&";
        url += "ReturnUrl=" + getResources().getString(R.string.return_url) + "&";
        url += "crypto=" + getSignature();
        return url;
    }

    private Account getAccount() {
        return getIntent().getParcelableExtra("account");
    }

    // signature of the payment request: hash of salt, profile id, account id and account type
    private String getSignature() {
        // The pieces are joined with no separator, and quantity and the return url are not part of
        // the signed string.
        String clear = "SIGNING_SALT_PLACEHOLDER" + UserSession.getInstance(this).getProfileId();
        clear += getAccount().getAccountId();
        clear += getAccountTypeId();
        return AppUtils.md5(clear);
    }

    private int getQuantity() {
        return getIntent().getIntExtra("quantity", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        webView = findViewById(R.id.webview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.payment));
        setBackButtonEnabled(true);
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view becomes visible once a page finishes; until then its visibility is
                // whatever the layout sets.
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // the payment page redirects to the return url with the outcome in its query
                if (url.contains(getResources().getString(R.string.return_url))) {
                    Uri parser = Uri.parse(url);

                    String result = parser.getQueryParameter("success");
                    parser.getQueryParameter("code");
                    String message = parser.getQueryParameter("message");
                    parser.getQueryParameter("orderid");

                    // A success value of "0" becomes "Failure" and any other non-empty value
                    // becomes "Success"; a missing or empty value is passed on unchanged as the
                    // dialog title.
                    if (!TextUtils.isEmpty(result)) {
                        if (result.toLowerCase().equals("0")) {
                            result = "Failure";
                        } else {
                            result = "Success";
                        }
                    }
                    showResult(result, message);
                }
                // Navigation is not blocked: the default decision is returned, so the web view may
                // go on to load the return url while the dialog is shown.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webView.loadUrl(buildUrl());
        // Progress of the page itself happens inside the web view, so the activity's loading view
        // is turned off and content is shown right after the load starts.
        loadingView.setLoading(false);
        showContent();
    }

    /**
     * Read both for the url and for the signature, so the two always use the same value; it is 0
     * when the extra is missing.
     */
    public int getAccountTypeId() {
        return getIntent().getIntExtra("accountTypeId", 0);
    }

    private void showResult(String result, String message) {
        // No dialog is shown once the activity is finishing, since showing one needs a live
        // window.
        if (isFinishing())
            return;

        InformDialog informDialog = new InformDialog(this, result, message, getResources().getString(R.string.Done));
        // The button reports RESULT_OK whatever the outcome, then closes the screen.
        informDialog.setListener((sender, view) -> {
            informDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        });
        // Back presses and outside taps are disabled so the button is the only way to leave the
        // dialog.
        informDialog.setCancelable(false);
        informDialog.setCanceledOnTouchOutside(false);
        informDialog.show();
    }
}
