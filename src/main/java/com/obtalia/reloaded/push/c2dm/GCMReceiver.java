package com.obtalia.reloaded.push.c2dm;

import android.content.Context;

/**
 * GCMReceiver forwards received push notifications to the app's
 * PushController service.
 * 
 * @see BaseGcmIntentService
 * */
public class GCMReceiver extends BaseGcmReceiver {

	/**
	 * The target is the package name stored by PushRegistration plus ".PushController". For
	 * example, "com.example.app" gives "com.example.app.PushController". enable() stores that
	 * package name.
	 */
	@Override
	protected String getReceiverClassName(Context context) {
		String className = PushRegistration.getPackageName(context);
		className += ".PushController";
		return className;
	}
}
