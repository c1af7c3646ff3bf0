package com.obtalia.reloaded.push.c2dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * BaseGcmReceiver is a helper class that hands received push notifications to
 * the service whose class name is returned by getReceiverClassName.
 * */
public abstract class BaseGcmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is redirected to the service named by getReceiverClassName, inside this app's
		// package. That class must exist there or the hand-off finds no target.
		startWakefulService(context, intent.setComponent(new ComponentName(context
				.getPackageName(), getReceiverClassName(context))));
	}

	protected abstract String getReceiverClassName(Context context);
}
