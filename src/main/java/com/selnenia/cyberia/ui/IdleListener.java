/*
 * Bridges the loading overlay's idle callback to a SubmitPinTask: on idle, the task's activity
 * submits the same pin again as a new task.
 */
package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

class IdleListener extends LoadingView.IdleStateListener {
    final SubmitPinTask submitPinTask;

    IdleListener(SubmitPinTask submitPinTask) {
        this.submitPinTask = submitPinTask;
    }

    // retries the pin submission from the overlay's idle state
    @Override
    public void onIdle(LoadingView loadingView) {
        super.onIdle(loadingView);
        submitPinTask.activity.submitPin(submitPinTask.pin);
    }
}
