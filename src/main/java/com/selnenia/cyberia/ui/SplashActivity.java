/*
 * Shows no layout of its own; finishing right after starting MainAlternateActivity removes it from
 * the back stack, so back from the home screen does not return here.
 */
package com.selnenia.cyberia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.cyberia.PushController;

/**
 * The launcher: turns on the legacy push registration and opens the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PushController().enable(this);
        startActivity(new Intent(this, MainAlternateActivity.class));
        finish();
    }
}
