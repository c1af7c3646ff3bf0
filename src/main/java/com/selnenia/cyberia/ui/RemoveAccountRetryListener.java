package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

/**
 * Set on loadingOverlay by RemoveAccountTask; reruns removal for that task's position.
 */
class RemoveAccountRetryListener extends LoadingView.IdleStateListener {

    final RemoveAccountTask task;

    RemoveAccountRetryListener(RemoveAccountTask task) {
        this.task = task;
    }

    @Override
    public void onIdle(LoadingView view) {
        super.onIdle(view);

        // Retry the removal of the account
        task.activity.removeFromProfile(task.position);
    }

}
