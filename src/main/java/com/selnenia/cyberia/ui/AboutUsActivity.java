/*
 * Shows a static about screen: it inflates the layout, enables the back button, sets the toolbar
 * title and switches straight to content.
 */
package com.selnenia.cyberia.ui;

import android.os.Bundle;

import com.selnenia.cyberia.R;

import java.util.Objects;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setBackButtonEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.title_about_us));
        showContent();
    }
}
