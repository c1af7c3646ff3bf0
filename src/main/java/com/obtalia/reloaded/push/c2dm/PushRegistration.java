/*
 * Stores and restores the push registration id in a private SharedPreferences file named after the
 * class. parse turns a server reply into an instance, save writes it, load reads it back or
 * throws, and clear removes it. The package name is kept under a separate key that clear leaves in
 * place.
 */
package com.obtalia.reloaded.push.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration on the push server, kept in shared preferences together with the package
 * name whose PushController receives the messages.
 */
public class PushRegistration {
	private static final String PROPERTY_REGISTRATION_ID = "registration_id";
	private static final String PROPERTY_PACKAGE_NAME = "package_name";

	private final String registrationId;

	public PushRegistration(String registrationId) {
		this.registrationId = registrationId;
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every method goes through this, so all keys share one file, and MODE_PRIVATE limits it
		// to this app.
		return context.getSharedPreferences(PushRegistration.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads the server's answer to a registration: {"response": int, "data": registration id}. A
	 * negative response carries the server's error text in "data".
	 */
	public static PushRegistration parse(String body) throws JSONException,
			RegistrationException {
		JSONObject jobj = new JSONObject(body);
		// Example: {"response":-1,"data":"text"} throws RegistrationException("text");
		// {"response":0,"data":"abc"} yields id abc; a missing key throws JSONException.
		if (jobj.getInt("response") < 0) {
			throw new RegistrationException(jobj.getString("data"));
		}
		return new PushRegistration(jobj.getString("data"));
	}

	public static PushRegistration load(Context context) throws RegistrationException {
		String registrationId = getPreferences(context).getString(PROPERTY_REGISTRATION_ID, null);
		if (registrationId == null) {
			// A missing id is the only sign of being unregistered; isEnabled tests the same key.
			throw new RegistrationException("Not registered with the push server");
		}
		return new PushRegistration(registrationId);
	}

	public static boolean isEnabled(Context context) {
		return getPreferences(context).contains(PROPERTY_REGISTRATION_ID);
	}

	public static void clear(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REGISTRATION_ID).commit();
	}

	public static void setPackageName(Context context, String packageName) {
		getPreferences(context).edit().putString(PROPERTY_PACKAGE_NAME, packageName).commit();
	}

	public static String getPackageName(Context context) {
		return getPreferences(context).getString(PROPERTY_PACKAGE_NAME, null);
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void save(Context context) {
		// commit writes synchronously, and its boolean result is ignored.
		getPreferences(context).edit().putString(PROPERTY_REGISTRATION_ID, registrationId).commit();
	}
}
