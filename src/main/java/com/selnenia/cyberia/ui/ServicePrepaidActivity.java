/*
 * The same PIN screen as its parent with a subscribe title and the camera button hidden; send is
 * replaced by the service subscription call, which takes the service type, the PIN and the account
 * id.
 */
package com.selnenia.cyberia.ui;

import android.os.Bundle;
import android.view.View;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Service;

/**
 * Subscribes the account in the "account" intent extra to the service in the "service" extra with
 * a prepaid card PIN: the PIN screen of RefillPrepaidActivity with the subscribe request.
 */
public class ServicePrepaidActivity extends RefillPrepaidActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getResources().getString(R.string.subscribe));
        btn_openCamera.setVisibility(View.GONE);
    }

    /**
     * Sends the pin as the only card ("-1" leaves out the second).
     */
    @Override
    BaseModel send(ApiClient apiClient, String pin) {
        // Read from the intent at send time; a missing "service" extra gives null, and the next
        // line then throws NullPointerException.
        Service service = getIntent().getParcelableExtra("service");
        return apiClient.vasSubscribe(service.getServiceTypeId(), pin, "-1", getAccount().getAccountId());
    }
}
