package com.selnenia.cyberia.ui;

import b.e.a.g.b.a_2;

class RefreshIdleListener extends a_2.b_2 {

    final MessageRefreshTask task;

    RefreshIdleListener(MessageRefreshTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 view) {
        super.a(view);

        // Starts a new MessageRefreshTask for the same position.
        task.activity.refreshMessage(task.position);

    }
}
