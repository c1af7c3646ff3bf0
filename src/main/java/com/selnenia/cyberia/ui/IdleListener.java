package com.selnenia.cyberia.ui;

import b.e.a.g.b.a_2;

class IdleListener extends a_2.b_2 {
    /**
     * Keeps the task so a retry can resend its pin to the same activity.
     */
    final SubmitPinTask submitPinTask;

    IdleListener(SubmitPinTask submitPinTask) {
        this.submitPinTask = submitPinTask;
    }

    // retries the pin submission from the overlay's idle state
    @Override
    public void a(a_2 loadingView) {
        super.a(loadingView);
        submitPinTask.activity.submitPin(submitPinTask.pin);
    }
}
