/*
 * Receives push messages and turns each one that carries both a Title and a Body extra into a
 * system notification, but only while the user's notification setting is on. For each such message
 * it shows the body as a toast on the main thread and retargets the incoming intent at the splash
 * screen as the tap action. It then makes sure the notification channel exists and posts the
 * notification with lights, sound and auto-cancel. The remaining overrides return fixed values for
 * the base push service.
 */
package com.selnenia.cyberia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selnenia.cyberia.storage.SettingsPrefs;
import com.selnenia.cyberia.ui.SplashActivity;
import com.obtalia.reloaded.push.c2dm.BaseGcmIntentService;

public class PushController extends BaseGcmIntentService {
    public static final String MESSAGE_TITLE = "Title";
    public static final String MESSAGE_BODY = "Body";
    public static final String MESSAGE_LINK = "Link";
    public static final String MESSAGE_TYPE = "Type";

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Extract the payload from the message
        if(intent.hasExtra(MESSAGE_TITLE) && intent.hasExtra(MESSAGE_BODY) && SettingsPrefs.getInstance(context).isNotificationEnabled()){
            // Put the message into a notification and post it.
            NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            // The current time, truncated to int, serves both as the PendingIntent request code
            // and as the notification id. Messages arriving in different milliseconds therefore
            // get separate notifications and do not overwrite each other's pending intents.
            int id = (int) System.currentTimeMillis();
            String title = intent.getStringExtra(MESSAGE_TITLE);
            String description = intent.getStringExtra(MESSAGE_BODY);

            // onMessage runs on the IntentService's worker thread, so the toast is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,description.toString(),Toast.LENGTH_SHORT).show();
                }
            });
            // The received intent is reused, so its Title, Body and any other extras reach
            // SplashActivity when the notification is tapped.
            intent.setClass(this,SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_IMMUTABLE is required when targeting Android 12 and later. FLAG_UPDATE_CURRENT
            // refreshes the extras if a PendingIntent with the same request code already exists.
            PendingIntent contentIntent = PendingIntent.getActivity(this, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // From Android 8.0 a notification needs a channel: the one PushNotificationHandler uses.
            String channelId = getString(R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so this
                // runs on every message without creating duplicates.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId);

            // The launcher icon is decoded again for every message to serve as the large icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

            builder.setContentTitle(title)
                    .setContentText(description)
                    .setSmallIcon(R.drawable.ic_about_us)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setTicker(description);

            Notification n = builder.build();
            // These bits are OR-ed into the built Notification so the bits already set by the
            // builder are kept. The LED blinks green, 300 ms on and 1000 ms off.
            n.defaults |= Notification.DEFAULT_LIGHTS;
            n.defaults |= Notification.DEFAULT_SOUND;
            n.ledARGB = Color.GREEN;
            n.ledOnMS = 300;
            n.ledOffMS = 1000;
            n.flags |= Notification.FLAG_SHOW_LIGHTS;
            // Auto-cancel removes the notification once the user taps it.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, n);
        }
    }

    @Override
    public void onError(Context context, Exception e) {}

    @Override
    public boolean isHttps() {
        return true;
    }

    @Override
    public String getPackageName() {
        return "com.selnenia.cyberia";
    }

    @Override
    public String getSenderID() {
        return "YOUR_SENDER_ID";
    }

    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
    }
}
