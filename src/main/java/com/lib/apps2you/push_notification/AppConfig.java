/*
 * Turns a version-check answer into an alert on the activity that the AppHost currently returns.
 * In both cases the positive button opens the store page for the activity's package name. An
 * optional update also offers Cancel and can be dismissed with the back key; a required one offers
 * neither.
 */
package com.lib.apps2you.push_notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.guard.AppHost;

import com.lib.apps2you.push_notification.api.listener.CheckVersionListener;

/**
 * Answers the version check with a dialog on the current activity that leads to the app's store
 * page. A required update cannot be dismissed.
 */
public class AppConfig implements CheckVersionListener {
    private final AppHost host;

    public AppConfig(AppHost host) {
        this.host = host;
    }

    @Override
    public void onNewVersion(boolean required) {
        final Activity activity = host.getActivity();
        // With no live activity the notice is dropped rather than shown on a window that is going
        // away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(required ? ResourceIds.version_control_warning : ResourceIds.version_control_update_application)
                .setMessage(ResourceIds.version_control_new_version_available)
                .setCancelable(!required)
                .setPositiveButton(required ? ResourceIds.version_control_ok : ResourceIds.version_control_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the activity captured when the dialog was built, not a fresh host
                        // lookup.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                });
        if (!required) {
            builder.setNegativeButton(ResourceIds.version_control_cancel, null);
        }
        builder.show();
    }
}
