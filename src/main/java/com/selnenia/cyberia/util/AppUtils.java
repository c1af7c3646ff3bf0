/*
 * Gathers static helpers: a fixed list of account types, device and package lookups, e-mail and
 * dial intents, quota percentage and rounding arithmetic, a VAT value saved through SettingsPrefs,
 * a push-registration check, an MD5 hex string and a styled snackbar. Most methods work from their
 * arguments, usually a Context, and keep nothing between calls. Failures are handled inside each
 * method with a toast, a printed stack trace or a fallback value, instead of being thrown to the
 * caller.
 */
package com.selnenia.cyberia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.storage.SettingsPrefs;
import com.selnenia.cyberia.data.model.AccountType;
import com.google.android.material.snackbar.Snackbar;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import androidx.core.content.ContextCompat;
import app.base.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppUtils {
    private static SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat friendlyFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Builds a new list on every call, so a caller can change its copy without affecting later
     * calls. The ids and names are fixed here.
     */
    public static ArrayList<AccountType> getAccountTypes() {
        ArrayList<AccountType> accountTypes = new ArrayList<>();
        accountTypes.add(new AccountType(9, "ADSL"));
        accountTypes.add(new AccountType(30, "Wimax"));
        accountTypes.add(new AccountType(45, "3G"));

        return accountTypes;
    }

    /**
     * Reads the ANDROID_ID value from Settings.Secure through the context's ContentResolver.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Returns a fixed string; the context is not used.
     */
    public static String getDefaultPassword(Context context) {
        return "YOUR_DEFAULT_PASSWORD";
    }

    /**
     * Looks up the versionName of the app's own package. If the package manager reports the name
     * as not found, the stack trace is printed and a fixed fallback label is returned instead.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Version 1.0E";
    }


    public static void sendEmail(Context context, String emailAddress) {
        // ACTION_SEND wrapped in a chooser lets the user pick an app. EXTRA_EMAIL expects a String
        // array, so the address goes in a one-element array.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The intent has no URI, so declare the e-mail MIME type
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // If no activity can handle the chooser, the ActivityNotFoundException is caught and a
        // short toast is shown instead of crashing.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Integer arithmetic that multiplies before dividing so small ratios are not lost: 3 of 8
     * gives 300 / 8 = 37, truncated. A totalQuota of 0 throws ArithmeticException, and 100 *
     * currentQuota overflows int once currentQuota passes about 21.4 million.
     */
    public static int percentage(int currentQuota, int totalQuota) {
        return 100 * currentQuota / totalQuota;
    }

    /**
     * Divides as floats, then truncates toward zero: 2.5 of 8.0 gives 31.25, returned as 31. With
     * a totalQuota of 0 the result is Infinity or NaN, which the cast turns into
     * Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
     */
    public static int floatPercentage(float currentQuota, float totalQuota) {
        return (int) (100 * currentQuota / totalQuota);
    }

    /**
     * Returns b minus a, so argument order matters: difference(3f, 10f) is 7.
     */
    public static float difference(float a, float b) {
        return b - a;
    }

    /**
     * Scales by 100, rounds to the nearest long with halves going up, then divides back. For
     * example, 1.237 becomes 123.7, then 124, then 1.24. The result is the nearest double to that
     * value, not an exact decimal.
     */
    public static double roundTwoDecimals(double d) {
        double round = Math.round(d * 100);
        return round / 100;
    }


    /**
     * TextUtils.isEmpty treats both null and "" as missing, so neither starts an intent.
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Phone Number is unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes through SettingsPrefs obtained from the application instance, so no Context parameter
     * is needed.
     */
    public static void setVat(float vat) {
        SettingsPrefs.getInstance(BaseApplication.getInstance()).setVat(vat);
    }

    /**
     * Starts empty so that a PushException while loading leaves the result false. Only a non-empty
     * registration GUID counts as registered.
     */
    public static boolean isRegistered(Context context) {
        String registrationGuid = "";
        try {
            registrationGuid = RegistrationStorage.loadRegistration(context).getRegistrationGuid();
        } catch (PushException e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(registrationGuid);
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, so a
     * successful result is 32 lowercase hex characters. Returns an empty string if the algorithm
     * cannot be found.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives the byte's unsigned value, and the loop pads it to two digits:
                // byte -1 becomes 255, which is "ff", and byte 10 becomes "a", padded to "0a".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any exception while building or showing the snackbar is caught and dropped, so a failure
     * shows nothing and does not reach the caller. The message is also logged at debug level.
     */
    public static void showSnackbar(Context context, String message, ViewGroup viewGroup) {
        try {
            final Snackbar snackbar = Snackbar.make(viewGroup, message, Snackbar.LENGTH_LONG);
            snackbar.setTextColor(ContextCompat.getColor(context, R.color.white));
            // setElevation exists only from API 21, hence the SDK check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                snackbar.getView().setElevation(6f);
            }
            Log.d("testError", message);
            snackbar.show();
        } catch (Exception e) {
        }
    }
}
