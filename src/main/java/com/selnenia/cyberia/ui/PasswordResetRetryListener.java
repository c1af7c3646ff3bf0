/*
 * When the overlay goes idle, starts a new reset through the task's activity, using the failed
 * task's account type, mobile number and identifier.
 */
package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

class PasswordResetRetryListener extends LoadingView.IdleStateListener {
    final PasswordResetTask task;
    PasswordResetRetryListener(PasswordResetTask task) {
        this.task=task;
    }
    @Override
    public void onIdle(final LoadingView view) {
        super.onIdle(view);
        task.activity.requestPasswordReset(task.accountTypeId, task.mobile,  task.fieldValue);
    }
}
