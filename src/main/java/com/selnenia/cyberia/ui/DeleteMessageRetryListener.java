package com.selnenia.cyberia.ui;

import lib.ui.widget.loading.overlay.LoadingView;

class DeleteMessageRetryListener extends LoadingView.IdleStateListener {

    final DeleteMessageTask task;

    DeleteMessageRetryListener(DeleteMessageTask task) {
        this.task = task;
    }

    @Override
    public void onIdle(LoadingView view) {
        super.onIdle(view);

        // Starts a new DeleteMessageTask for the same position.
        task.activity.deleteMessage(task.position);

    }
}
