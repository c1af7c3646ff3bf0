/*
 * Receives the zones response requested by PushNotificationManager and saves its data list in
 * registration storage under the key "ZONES".
 */
package com.lib.apps2you.push_notification;

import com.lib.apps2you.push_notification.api.listener.ResponseListener;
import com.lib.apps2you.push_notification.api.model.ApiResponse;
import com.lib.apps2you.push_notification.api.model.Zone;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;

import java.util.ArrayList;

class ZonesResponseHandler implements ResponseListener<ApiResponse<ArrayList<Zone>>> {
    final PushNotificationManager owner;

    ZonesResponseHandler(PushNotificationManager owner) {
        this.owner = owner;
    }

    @Override
    public void Success(ApiResponse<ArrayList<Zone>> response) {
        // Saving goes through the owner's current context, which init sets; until then getContext
        // returns null.
        RegistrationStorage.saveList(owner.getContext(), response.getData(), "ZONES");
    }

    @Override
    public void failure(String error) {

    }
}
