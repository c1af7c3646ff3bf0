/*
 * Reuses the parent's PIN entry and flow, changing only the title, hiding the camera button and
 * swapping in the renew call through send.
 */
package com.selnenia.cyberia.ui;

import android.os.Bundle;
import android.view.View;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;

/**
 * Renews the account in the "account" intent extra with a prepaid card PIN: the PIN screen of
 * RefillPrepaidActivity with the renew request.
 */
public class RenewPrepaidActivity extends RefillPrepaidActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getResources().getString(R.string.renew));
        btn_openCamera.setVisibility(View.GONE);
    }

    /**
     * Sends the pin with no account type (-1): the card decides the plan.
     */
    @Override
    BaseModel send(ApiClient apiClient, String pin) {
        // getAccount() comes from the parent and supplies the account whose id is sent.
        return apiClient.renew(pin, getAccount().getAccountId(), -1);
    }
}
