/*
 * Holds the app's single encrypted store in the file cyberia_prefNew, with the app signing
 * certificate as its password. The first getInstance call creates it. Unless a hasMigrated entry
 * is already present, it then copies users, profileId, setPushRegId and token from the older
 * cyberia_prefs_sec file, opened with the default password, and clears them there. The marker is
 * written last, so a run that stops before it repeats the copy on the next start.
 */
package com.selnenia.cyberia.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.base.BaseApplication;
import com.selnenia.cyberia.util.AppUtils;

public class SecurePrefs extends app.guard.EncryptedPrefs {

    private static SecurePrefs instance;

    private SecurePrefs(Context context, String prefFileName, String secretKey, boolean encryptKeys) {
        super(context, prefFileName, secretKey, encryptKeys);
    }

    public static SecurePrefs getInstance(Context context){
        if (instance == null) {
            // The instance is assigned before migration because migrateLegacyPrefs writes through
            // it.
            instance = new SecurePrefs(context,"cyberia_prefNew", getAppSignature(),true);
            String migrateState = instance.getString("hasMigrated");
            // A missing marker and an empty one both count as not yet migrated.
            if(migrateState == null || TextUtils.isEmpty(migrateState)){
                migrateLegacyPrefs(context);
            }
        }
        return instance;
    }

    // Copies the values of the old encrypted prefs file into this store and clears them there.
    private static void migrateLegacyPrefs(Context context) {
        com.selnenia.cyberia.storage.EncryptedPrefs legacyPrefs
                = new com.selnenia.cyberia.storage.EncryptedPrefs(context,
                "cyberia_prefs_sec", AppUtils.getDefaultPassword(BaseApplication.getInstance()),true);
        String user = legacyPrefs.getString("users");
        String profileId = legacyPrefs.getString("profileId");
        String setPushRegId = legacyPrefs.getString("setPushRegId");
        String token = legacyPrefs.getString("token");

        instance.putString("users", user);
        instance.putString("profileId", profileId);
        instance.putString("setPushRegId", setPushRegId);
        instance.putString("token", token);

        // Writing null through the legacy store removes each entry from the old file.
        legacyPrefs.putString("users", null);
        legacyPrefs.putString("profileId", null);
        legacyPrefs.putString("setPushRegId", null);
        legacyPrefs.putString("token", null);

        instance.putString("hasMigrated", "true");
    }

    // The first signing certificate is used as the store's password.
    private static String getAppSignature() {
        try {
            BaseApplication.getInstance().getPackageManager();
            PackageInfo info = BaseApplication.getInstance().getPackageManager().
                    getPackageInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;

            // toChars renders the certificate as hex characters; an empty signature array, or any
            // exception such as a null array, falls back to the default password.
            if (signatures.length < 1) {
                return AppUtils.getDefaultPassword(BaseApplication.getInstance());
            } else {
                return "" + String.copyValueOf(signatures[0].toChars());
            }

        }catch (Exception ex){
            ex.printStackTrace();
            return  AppUtils.getDefaultPassword(BaseApplication.getInstance());
        }
    }
}
