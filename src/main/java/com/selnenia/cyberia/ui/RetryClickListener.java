/*
 * Handles the retry button by starting a fresh restore through the activity, using the email and
 * password kept in the failed RestoreTask.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RestoreTask restoreTask;

    RetryClickListener(RestoreTask restoreTask) {
        this.restoreTask = restoreTask;
    }

    @Override
    public void onClick(View v) {
        restoreTask.activity.startRestore(restoreTask.email, restoreTask.password);
    }
}
