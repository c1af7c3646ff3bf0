/*
 * When the loading overlay goes idle, starts another deletion at the task's saved position. The
 * new task takes the activity's current selectedMessage, not this task's message.
 */
package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

class RefreshIdleListener extends LoadingView.IdleStateListener {

    final MessageRefreshTask task;

    RefreshIdleListener(MessageRefreshTask task) {
        this.task = task;
    }

    @Override
    public void onIdle(LoadingView view) {
        super.onIdle(view);

        task.activity.deleteMessage(task.position);

    }
}
