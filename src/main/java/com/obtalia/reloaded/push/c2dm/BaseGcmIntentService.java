package com.obtalia.reloaded.push.c2dm;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

/**
 * BaseGcmIntentService is a convenience IntentService that handles receiving
 * messages from and registering to Google Cloud Messaging. Extend this
 * Service and implement its abstract methods.
 * */
public abstract class BaseGcmIntentService extends IntentService implements
		GcmRegistrar.RegistrationCallback {
	private static final String TAG = "GcmIntentService";
	private PushRegistrationListener mPushRegListener;

	/**
	 * Created with this service as callback, so GCM register and unregister results come back to
	 * onRegistered, onUnregistered and onError. Subclasses must implement onError.
	 */
	GcmRegistrar registrar = new GcmRegistrar(this);

	public BaseGcmIntentService() {
		super(TAG);
	}

	/**
	 * Returns the stored GCM registration ID, or an empty string if none is
	 * stored or the app version changed since it was stored.
	 * */
	public static String getRegistrationID(Context context) {
		return GcmRegistrar.getRegistrationId(context);
	}

	/**
	 * Call this to disable the app from receiving push notifications.
	 * */
	public void disable(Context context) {
		// Unregistering is asynchronous. isEnabled keeps returning true until onUnregistered
		// clears the stored registration.
		if (isEnabled(context)) {
			registrar.unregister(context);
		}
	}

	/**
	 * Call this to enable the app to receive push notifications.
	 * */
	public void enable(Activity activity) {
		if (!isEnabled(activity)) {
			// Stored before registering so GCMReceiver can build the PushController class name.
			PushRegistration.setPackageName(activity, this.getPackageName());
			if (GcmRegistrar.checkPlayServices(activity)) {
				String registrationId = registrar.getRegistrationId(activity);

				if (TextUtils.isEmpty(registrationId)) {
					// Not registered on GCM yet, so register the application.
					registrar.register(activity, getSenderID());
				} else {
					// Device is already registered on GCM, needs to check if it
					// is
					// registered on our server as well.
					try {
						// Only the exception matters here. A missing server registration triggers
						// one retry with the existing GCM id.
						PushRegistration.load(activity).getRegistrationId();
					} catch (RegistrationException e) {
						// Try to register again, but not in the UI thread.
						retryRegisteringWithServer(activity, registrationId);
					}
				}
			} else {
				Log.v(TAG, "Already registered");
			}
		}
	}

	abstract public String getSenderID();

	abstract protected void onMessage(Context context, Intent intent);

	public List<PushSetting> getRegistrationSettings(Context context)
			throws RegistrationException {
		// Throws RegistrationException when no registration is stored, before any request is sent.
		return PushServerClient.getRegistrationSettings(context, PushRegistration
				.load(context).getRegistrationId(), isHttps());
	}

	public PushRegistrationListener getPushRegListener() {
		return mPushRegListener;
	}

	public boolean updateRegistrationSettings(Context context,
			List<PushSetting> settings) throws RegistrationException {
		return PushServerClient.updateRegistrationSettings(context,
				settings, PushRegistration.load(context).getRegistrationId(), isHttps());
	}

	public boolean isEnabled(Context context) {
		return PushRegistration.isEnabled(context);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// The incoming extras must not be null here.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Only regular messages are handled; any other message type is
			 * ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// The application context is passed so handlers do not hold on to this short-lived
				// service.
				onMessage(getApplicationContext(), intent);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	@Override
	public void onRegistered(Context context, String registrationID) {
		PushRegistration registration = null;
		try {
			// register and save both run before the listener is told about success. Any
			// RegistrationException reaches the listener's onError with its message instead.
			registration = PushServerClient.register(context, registrationID,
					getAppID(), isHttps());
			registration.save(context);
			if (mPushRegListener != null) {
				mPushRegListener.onSuccess();
			}
			// onSuccess fires before this hook, and only after the registration was saved locally.
			onLocalRegistered(registration);
		} catch (RegistrationException e) {
			e.printStackTrace();
			if (mPushRegListener != null) {
				mPushRegListener.onError(e.getMessage());
			}
		}
	}

	public interface PushRegistrationListener {
		void onSuccess();

		void onError(String errorMessage);
	}

	@Override
	public void onUnregistered(Context context) {
		// The local registration is cleared only after the server accepts the request. On failure
		// it stays stored and the listener hears the error.
		try {
			PushServerClient.unregister(context, PushRegistration.load(context).getRegistrationId(),
					isHttps());
			PushRegistration.clear(context);
		} catch (RegistrationException e) {
			e.printStackTrace();
			if (mPushRegListener != null) {
				mPushRegListener.onError(e.getMessage());
			}
		}
	}

	/**
	 * This method tries once to register the application on the server, in a
	 * background thread.
	 */
	public void retryRegisteringWithServer(final Context context,
			final String registrationId) {
		// Registration does network I/O, so it runs off the calling thread. Listener callbacks
		// then run on the background thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				onRegistered(context, registrationId);
				return null;
			}
		}.execute();
	}

	public void setPushRegListener(PushRegistrationListener pushRegListener) {
		this.mPushRegListener = pushRegListener;
	}

	public abstract String getAppID();

	@Override
	abstract public String getPackageName();

	abstract public boolean isHttps();

	/**
	 * A hook for subclasses. The default does nothing.
	 */
	public void onLocalRegistered(PushRegistration registration) {
	}
}
