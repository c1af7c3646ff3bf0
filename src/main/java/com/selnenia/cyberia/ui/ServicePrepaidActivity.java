package com.selnenia.cyberia.ui;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.Service;

/**
 * Subscribes the account in the "account" intent extra to the service in the "service" extra with
 * a prepaid card PIN: the PIN screen of RenewPrepaidActivity with another request.
 */
public class ServicePrepaidActivity extends RenewPrepaidActivity {

    @Override
    protected int titleRes() {
        return R.string.subscribe;
    }

    /**
     * Sends the pin as the only card ("-1" leaves out the second).
     */
    @Override
    protected BaseModel send(ApiClient client, String cardPin) {
        Service service = getIntent().getParcelableExtra("service");
        return client.vasSubscribe(service.getServiceTypeId(), cardPin, "-1", getAccount().getAccountId());
    }
}
