/*
 * Compares the Base64 SHA-1 digest of each certificate the app is signed with against the host's
 * expected value. It also reports whether the Play Store app installed the package. AppGuard uses
 * both results when CHECK_SIGNATURE is set.
 */
package app.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * SignatureChecker
 * <p/>
 * Detecting a change to your signing key from re-signing your app or repackaging your app and signing in with a different key.
 */
public class SignatureChecker {

    public SignatureChecker() {

    }

    /**
     * Returns 0 if one of the app's signatures matches the host's expected signature, 1 otherwise
     */
    public static int checkSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                byte[] data = signature.toByteArray();
                // "SHA" names SHA-1, a 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(data);
                // Base64.DEFAULT ends the output with a newline, so the 28-character digest is
                // followed by a newline, and the expected value must include it to match.
                String encodedSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("REMOVE_ME", "Include this string as a value for SIGNATURE:" + encodedSignature);

                // A null host or expected signature throws here; the catch below turns that into a
                // mismatch.
                if (AppGuard.getInstance().getHost().getExpectedSignature().equalsIgnoreCase(encodedSignature)) {
                    return 0;
                }
            }
        } catch (Exception e) {
            // Any failure counts as a mismatch
        }

        // Reached on no match, on an empty signature list, or on any exception.
        return 1;
    }

    /**
     * Is this app downloaded from the Play Store?.
     */
    public static boolean isFromPlayStore(Context context) {
        String installer = context
                .getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // A null installer, as for a sideloaded install, counts as not from the Play Store.
        return installer != null && installer.equals("com.android.vending");
    }
}
