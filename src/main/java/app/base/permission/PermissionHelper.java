/*
 * Keeps one eagerly created instance, reached through getInstance, to which permission results are
 * passed; handleRequestPermissionsResult has an empty body, so every result it gets is dropped.
 */
package app.base.permission;

/**
 * Receives every permission result that BaseActivity gets, after the application's listeners.
 */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * Private, so INSTANCE stays the only object.
     */
    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing in the app requests permissions through this helper, so no result is waited for
     * here; the activities handle their own results.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
