/*
 * Client for the push server's register, unregister and settings endpoints. Each method reads its
 * URL from a string resource, picking the HTTPS resource and an SslHttpClient-backed RequestSender
 * when isHTTPS is true. It posts form parameters and takes the response from execute. A
 * non-success response throws RegistrationException; otherwise the body is read as JSON, where an
 * integer "response" below zero marks a server error and "data" holds its message.
 */
package com.obtalia.reloaded.push.c2dm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.ids.PushStringIds;
import app.net.request.RequestSender;
import app.net.request.RequestSender.RequestParams;
import app.net.request.RequestSender.Response;
import app.net.ssl.SslHttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushServerClient {

	/**
	 * Splits the network operator code into country and network parts, e.g. "310260" gives mcc
	 * "310" and mnc "260". Returns null when the code is null or empty, or when any step throws,
	 * for example on a code shorter than three characters or when no telephony service is
	 * returned.
	 */
	private static String[] getMccMnc(Context context) {
		try {
			String mcc = null;
			String mnc = null;

			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tel.getNetworkOperator();

			if (networkOperator != null && !networkOperator.equals("")) {
				mcc = networkOperator.substring(0, 3);
				mnc = networkOperator.substring(3);
				return new String[] { mcc, mnc };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static void unregister(Context context, String registrationID,
			boolean isHTTPS) throws RegistrationException {
		String url = isHTTPS ? context.getResources().getString(
				PushStringIds.selnenia_push_unregister_https) : context
				.getResources().getString(PushStringIds.selnenia_push_unregister);
		RequestParams params = new RequestParams(url, (short) 2);
		params.addPostParam("rid", registrationID);
        RequestSender sender;
        if(isHTTPS) {
            sender = new RequestSender(new SslHttpClient(context), params);
        }else{
            sender = new RequestSender(params);
        }
		Response response = sender.execute();
		if (!response.isSuccess()) {
			throw new RegistrationException("Invalid server response");
		}
		// Only JSONException is converted here; the RegistrationException thrown for a negative
		// status leaves the try unchanged.
		try {
			JSONObject jobj = new JSONObject(response.getBodyString());
			int status = jobj.getInt("response");
			if (status < 0) {
				throw new RegistrationException(jobj.getString("data"));
			}
		} catch (JSONException e) {
			throw new RegistrationException(e.getMessage());
		}
	}

	public static PushRegistration register(Context context, String gcmRegistrationId,
			String appID, boolean isHTTPS)
			throws RegistrationException {
		// udid is the ANDROID_ID, and os is the SDK level sent as text, e.g. "29" on API level 29.
		String udid = getAndroidId(context);
		int os = Build.VERSION.SDK_INT;
		String mccmnc[] = getMccMnc(context);
		String url = isHTTPS ? context.getResources().getString(
				PushStringIds.selnenia_push_register_https) : context
				.getResources().getString(PushStringIds.selnenia_push_register);
		RequestParams params = new RequestParams(url, (short) 2);
		params.addPostParam("token", gcmRegistrationId);
		params.addPostParam("aid", appID);
		params.addPostParam("udid", udid);
		params.addPostParam("platform", "AndroidGCM");
		params.addPostParam("os", String.valueOf(os));
		// mcc and mnc are sent only when getMccMnc found an operator; otherwise both parameters
		// are left out.
		if(mccmnc!=null){
			params.addPostParam("mcc", mccmnc[0]);
			params.addPostParam("mnc", mccmnc[1]);
		}
        RequestSender sender;
        if(isHTTPS) {
            sender = new RequestSender(new SslHttpClient(context), params);
        }else{
            sender = new RequestSender(params);
        }
        Response response = sender.execute();
		if (!response.isSuccess()) {
			throw new RegistrationException("Invalid server response");
		}
		try {
			// A parsing failure gives one generic message; the server's own error passes through.
			return PushRegistration.parse(response.getBodyString());
		} catch (RegistrationException e) {
			throw e;
		} catch (Exception e) {
			throw new RegistrationException("Could not parse server response");
		}
	}

	public static List<PushSetting> getRegistrationSettings(
			Context context, String registrationID, boolean isHTTPS) throws RegistrationException {
		String url = isHTTPS ? context.getResources().getString(
				PushStringIds.selnenia_push_get_registration_settings_https) : context
				.getResources().getString(
						PushStringIds.selnenia_push_get_registration_settings);
		RequestParams params = new RequestParams(url, (short) 2);
		params.addPostParam("rid", registrationID);
        RequestSender sender;
        if(isHTTPS) {
            sender = new RequestSender(new SslHttpClient(context), params);
        }else{
            sender = new RequestSender(params);
        }
        Response response = sender.execute();
		if (!response.isSuccess()) {
			throw new RegistrationException("Invalid server response");
		}

		// Parse the response
		try {
			JSONObject jobj = new JSONObject(response.getBodyString());
			int status = jobj.getInt("response");
			if (status < 0) {
				throw new RegistrationException(jobj.getString("data"));
			}
			// data is read as text and parsed again, so it must be, or contain as text, a JSON
			// array; anything else falls into the generic parse error below.
			JSONArray jsonArray = new JSONArray(jobj.getString("data"));
			List<PushSetting> settings = PushSetting
					.fromJsonArray(jsonArray);

			return settings;
		} catch (RegistrationException e) {
			throw e;
		} catch (Exception e) {
			throw new RegistrationException("Could not parse server response");
		}
	}

	public static boolean updateRegistrationSettings(
			Context context, List<PushSetting> settings,
			String registrationID, boolean isHTTPS)
			throws RegistrationException {
		String url = isHTTPS ? context.getResources().getString(
				PushStringIds.selnenia_push_update_registration_settings_https) : context
				.getResources().getString(
						PushStringIds.selnenia_push_update_registration_settings);
		RequestParams params = new RequestParams(url, (short) 2);
		params.addPostParam("rid", registrationID);
		// Builds a comma-separated list of the ids of enabled settings: ids 3, 5 and 7 with 5
		// disabled give "3,7,", and the trailing comma is cut to leave "3,7". With none enabled,
		// sids is sent as an empty string. settings must not be null.
		String strSettings = "";
		for (int i = 0; i < settings.size(); i++) {
			if (settings.get(i).enabled) {
				strSettings += settings.get(i).id + ",";
			}
		}
		if (strSettings.length() != 0) {
			strSettings = strSettings.substring(0, strSettings.length() - 1);
			params.addPostParam("sids", strSettings);
		} else {
			params.addPostParam("sids", strSettings);
		}

        RequestSender sender;
        if(isHTTPS) {
            sender = new RequestSender(new SslHttpClient(context), params);
        }else{
            sender = new RequestSender(params);
        }
		Response response = sender.execute();
		if (!response.isSuccess()) {
			throw new RegistrationException("Invalid server response");
		}
		// Parse the response
		try {
			JSONObject jobj = new JSONObject(response.getBodyString());
			int status = jobj.getInt("response");
			if (status < 0) {
				throw new RegistrationException(jobj.getString("data"));
			}
			// Every failure throws, so this is the only return and false is never returned.
			return true;
		} catch (RegistrationException e) {
			throw e;
		} catch (Exception e) {
			throw new RegistrationException("Could not parse server response");
		}
	}
}
