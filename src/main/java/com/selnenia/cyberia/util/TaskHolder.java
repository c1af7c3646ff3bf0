/*
 * Keeps a single AsyncTask reference and exposes it through getTask.
 */
package com.selnenia.cyberia.util;

import android.os.AsyncTask;

public class TaskHolder {
    private AsyncTask task;

    public TaskHolder() {
    }

    public AsyncTask getTask() {
        return task;
    }
}
