/*
 * Retry button handler that asks the activity to rerun the city reseller request with the failed
 * task's coordinates.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

class CityRetryListener implements View.OnClickListener {
    final CityResellersTask task;

    CityRetryListener(CityResellersTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.loadResellersForCity(task.latitude,task.longitude);
    }
}
