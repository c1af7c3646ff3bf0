package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

/**
 * Set on loadingOverlay by AccountStatusTask; reruns removal for that task's position.
 */
class AccountStatusIdleListener extends LoadingView.IdleStateListener {

    final AccountStatusTask task;

    AccountStatusIdleListener(AccountStatusTask task) {
        this.task = task;
    }

    @Override
    public void onIdle(LoadingView view) {
        super.onIdle(view);

        // Retry the removal of the account
        task.activity.removeFromProfile(task.position);
    }

}
