package com.selnenia.cyberia.ui;

import b.e.a.g.b.a_2;

/**
 * Set on loadingView4 by AccountStatusTask; reruns removal for that task's position.
 */
class AccountStatusIdleListener extends a_2.b_2 {

    final AccountStatusTask task;

    AccountStatusIdleListener(AccountStatusTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 view) {
        super.a(view);

        // Retry the removal of the account
        task.activity.checkAccount(task.position);
    }

}
