/*
 * Retry button handler that calls loadResellersNearby again with the coordinates stored on the
 * failed coordinates task.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

class CoordinatesRetryListener implements View.OnClickListener {
    final CoordinatesResellersTask task;

    CoordinatesRetryListener(CoordinatesResellersTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.loadResellersNearby(task.latitude,task.longitude);
    }
}
