/*
 * Registers with Google Cloud Messaging off the main thread, stores the returned id with the app's
 * versionCode in a private preferences file, and reports outcomes through RegistrationCallback.
 * getRegistrationId returns the stored id only while the versionCode still matches, so an app
 * update forces a fresh register. After unregister drops the id, getRegistrationId returns "".
 * Callbacks run on the AsyncTask worker thread, not the UI thread.
 */
package com.obtalia.reloaded.push.c2dm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers and unregisters the application on Google Cloud Messaging and
 * keeps the registration ID in shared preferences.
 */
public class GcmRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * The file is named by the class's simple name, "GcmRegistrar", so it stays apart from the
	 * other preference files.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(GcmRegistrar.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns true only when Play services report SUCCESS. A user-recoverable problem shows the
	 * platform error dialog with request code 9000; any other problem shows a toast and finishes
	 * the activity. Both failure paths return false.
	 */
	public static boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						9000).show();
			} else {
				Toast.makeText(activity, "This device is not supported",
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			return false;
		}
		return true;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	RegistrationCallback listener;

	public GcmRegistrar(RegistrationCallback listener) {
		this.listener = listener;
	}

	GoogleCloudMessaging gcm;
	public interface RegistrationCallback {
		void onRegistered(Context context, String regId);

		void onError(Context context, Exception exception);

		void onUnregistered(Context context);
	}

	/**
	 * Gets the current registration id for application on GCM service.
	 * 
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// The stored regID is not guaranteed to work with a new app version,
		// so it is treated as missing after an update.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// A missing stored version falls back to Integer.MIN_VALUE, which differs from a normal
		// versionCode. For example, no stored version against a current 12 returns "".
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id together with the current versionCode, the pair that getRegistrationId checks;
	 * commit writes synchronously before returning.
	 */
	public void setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	public void register(final Context context, final String senderId) {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// gcm is created lazily and reused by later register and unregister calls on
					// this instance.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					String regId = gcm.register(senderId);
					// The id is stored before the listener hears it, so a listener that calls
					// getRegistrationId already sees it.
					setRegistrationId(context, regId);
					if (listener != null)
						listener.onRegistered(context, regId);
				} catch (IOException ex) {
					if (listener != null)
						listener.onError(context, ex);
				}
				return null;
			}
		}.execute();
	}

	public void unregister(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					gcm.unregister();
					// The unregistered id is dropped, so a later enable registers anew.
					getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
					// Only the id key is removed and appVersion stays; an empty id alone already
					// makes getRegistrationId return "".
					if (listener != null)
						listener.onUnregistered(context);
				} catch (IOException ex) {
					if (listener != null)
						listener.onError(context, ex);
				}
				return null;
			}
		}.execute();
	}
}
