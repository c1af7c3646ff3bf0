/*
 * Runs integrity checks each time an activity is created and, on the first failed check, shows a
 * dialog that cannot be dismissed and whose OK button ends the process. Callers configure the
 * single shared instance from getInstance() by chaining clearFlags/addFlag and setHost. setHost
 * must come before any activity is created with a check enabled, because the checks and the dialog
 * read the host's application and activity. Checks run in the order root, signature, installer, so
 * at most one dialog appears per activity creation.
 */
package app.guard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.base.listener.ActivityLifecycleListener;

public class AppGuard implements ActivityLifecycleListener {
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance, and
     * SignatureChecker reaches the host through it.
     */
    private static final AppGuard INSTANCE = new AppGuard();
    /**
     * Null until setHost is called; runChecks and showErrorAndExit dereference it without a check.
     */
    private AppHost host;
    /**
     * Bitmask of enabled checks, starting at zero: CHECK_ROOT is 64 and CHECK_SIGNATURE is 32, so
     * both fit in the byte.
     */
    byte flags = 0;

    private AppGuard() {
    }

    /**
     * Enable or disable checking for rooted phone
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final int CHECK_ROOT = 1 << 6;

    /**
     * Enable or disable checking for application's signature
     */
    @SuppressWarnings("UnusedDeclaration")

    public static final int CHECK_SIGNATURE = 1 << 5;


    protected AppHost getHost() {
        return host;
    }

    /**
     * Remove all flags. This includes default flags
     */
    public AppGuard clearFlags() {
        flags &= 0;
        return this;
    }

    /**
     * Manually add a flag
     */
    public AppGuard addFlag(int flag) {
        // The compound assignment narrows the int to a byte, so any bit above bit 7 in flag is
        // dropped.
        flags |= flag;
        return this;
    }

    public static AppGuard getInstance() {
        return INSTANCE;
    }

    public AppGuard setHost(AppHost host) {
        this.host = host;
        return this;
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set: with flags 96, hasFlag(32) gives 96 & 32 = 32,
        // so it is true, and hasFlag(0) is always true.
        return (flags & flag) == flag;
    }

    /**
     * The else-if chain stops at the first failure. The signature mismatch wins over the installer
     * check, and CHECK_SIGNATURE gates both of them.
     */
    private void runChecks() {
        if (hasFlag(CHECK_ROOT) && RootChecker.isRooted()) {
            showErrorAndExit(ErrorStringIds.application_can_not_be_installed_on_rooted_devices);
        } else if (hasFlag(CHECK_SIGNATURE) && SignatureChecker.checkSignature(host.getApplication()) != 0) {
            showErrorAndExit(ErrorStringIds.invalide_app_signature);
        } else if (hasFlag(CHECK_SIGNATURE) && !SignatureChecker.isFromPlayStore(host.getApplication())) {
            showErrorAndExit(ErrorStringIds.downlaod_the_app_from_Play_store);
        }

    }


    private void showErrorAndExit(int errorId) {
        // show() returns at once, so the activity keeps running behind the dialog until OK is
        // tapped.
        showDialog(host.getActivity(), host.getApplication().getString(ErrorStringIds.warning), host.getApplication().getString(errorId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });
    }

    private void showDialog(Activity activity, String title,
                            String message, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Blocking both back and outside taps leaves the OK button as the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                listener);
        dialog.show();
    }

    /**
     * Only onActivityCreated acts; the other lifecycle callbacks are deliberately empty.
     */
    @Override
    public void onAppCreate(BaseApplication app) {
    }

    @Override
    public void onAttachBaseContext(BaseApplication base) {

    }

    @Override
    public void onActivityCreated(BaseActivity activity, Bundle savedInstanceState, Intent intent, String callingActivity) {
        // Runs on every activity creation, so a failing check shows its dialog again in each new
        // activity.
        runChecks();
    }

    @Override
    public void onActivityResumed(BaseActivity activity) {
    }

    @Override
    public void onActivityPaused(BaseActivity activity) {
    }

    @Override
    public void onActivityDestroyed(BaseActivity activity) {
    }

    @Override
    public void onActivityResult(BaseActivity activity, int requestCode,
                                 int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(BaseActivity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(BaseActivity activity, Intent intent) {
    }

    @Override
    public void onRestoreInstanceState(BaseActivity activity,
                                       Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity,
                                    Bundle savedInstanceState, PersistableBundle persistentState) {
    }
}
