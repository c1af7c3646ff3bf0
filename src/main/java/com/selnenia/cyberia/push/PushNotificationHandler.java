/*
 * Turns a received push message into a system notification that opens MainActivity when tapped.
 * showNotification first registers a high-importance channel on Android 8 and later. It then lets
 * prepareIntent copy routing fields from the JSON data payload into the intent, wraps that intent
 * in a PendingIntent, and may download an image before building and posting the notification. The
 * other overrides give the push library fixed settings, and getAppVersion reads the installed
 * version name. One instance is created lazily and shared through getInstance.
 */
package com.selnenia.cyberia.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.base.BaseActivity;
import app.base.BaseApplication;
import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.ui.MainActivity;
import com.lib.apps2you.push_notification.PushDisplayMode;
import com.lib.apps2you.push_notification.PushSettings;
import com.lib.apps2you.push_notification.response.Data;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONObject;

public class PushNotificationHandler implements PushSettings {

    private static PushNotificationHandler instance;

    public static PushNotificationHandler getInstance() {
        if (instance == null) {
            instance = new PushNotificationHandler();
        }
        return instance;
    }

    @Override
    public void showNotification(Intent intent, Data push) {

        System.out.println("PushNotification >>>> 0");

        // The app name is both the channel id and its visible name, so the builder and the channel
        // below must use the same string.
        String notificationChannelId = App.getInstance().getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), notificationChannelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelId,
                    NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(notificationChannelId);
            // On Android 8 and later a notification posted to a channel that does not exist is not
            // shown, so the channel is created before notify; creating it again with the same id
            // on later pushes is allowed.
            Objects.requireNonNull(((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))).createNotificationChannel(notificationChannel);
        }

        // The millisecond clock cut to an int is both the PendingIntent request code and the
        // notification id, so pushes in different milliseconds get separate notifications and
        // PendingIntents instead of replacing each other.
        int nId = (int) System.currentTimeMillis();

        // Extras and the target class must be set before the PendingIntent is made, since it holds
        // the intent as it is at that moment.
        prepareIntent(intent, push);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, and FLAG_IMMUTABLE
        // stops other senders from filling in the wrapped intent.
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), nId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String image = push.getNotification().getImage();

        // The image is fetched on the calling thread; an empty URL or a failed download leaves the
        // notification without a picture.
        if (!TextUtils.isEmpty(image)) {
            Bitmap bmpImage = downloadBitmap(image);
            if (bmpImage != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bmpImage);
                // Clearing the expanded large icon keeps the picture from appearing twice when
                // expanded, while the collapsed view still shows it as the large icon.
                bigPictureStyle.bigLargeIcon((Bitmap) null);
                builder.setStyle(bigPictureStyle);
                builder.setLargeIcon(bmpImage);
            }
        }

        // The title is set only when present, while the body below is set in every case.
        if (!TextUtils.isEmpty(push.getNotification().getTitle())) {
            builder.setContentTitle(push.getNotification().getTitle());
        }
        builder.setContentText(push.getNotification().getBody());

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(push.getNotification().getBody());
        builder.setStyle(bigTextStyle);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(contentIntent);
        builder.setTicker(push.getNotification().getBody());
        Notification n = builder.build();
        // Defaults and flags are changed on the built Notification: lights and sound use system
        // defaults, the LED blinks green 300 ms on and 1000 ms off, and FLAG_AUTO_CANCEL removes
        // the notification once it is tapped.
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.ledARGB = Color.GREEN;
        n.ledOnMS = 300;
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).notify(nId, n);
    }

    @Override
    public void prepareIntent(Intent intent, Data push) {

        // Type and Value are read together, so a payload with Type but no Value throws on the
        // second getString and adds neither extra; the failure is printed and skipped.
        try {

            String type = new JSONObject(push.getDataPayload()).getString("Type");
            String value = new JSONObject(push.getDataPayload()).getString("Value");

            intent.putExtra("Type", type);
            intent.putExtra("Value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Screen and Screen2 sit in their own try so they are added whether or not Type and Value
        // were found; again both are added or neither.
        try {
            String screen = new JSONObject(push.getDataPayload()).getString("Screen");
            String screen2 = new JSONObject(push.getDataPayload()).getString("Screen2");

            intent.putExtra("Screen", screen);
            intent.putExtra("Screen2", screen2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The explicit class replaces any component the intent already had, and CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity in the task instead of stacking a new one.
        intent.setClass(App.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public String getCustomData() {
        return "";
    }

    @Override
    public PushDisplayMode getDisplayMode() {
        return PushDisplayMode.ALL_ACTIVITIES;
    }

    @Override
    public String getAppVersion() {
        return getVersionName(BaseActivity.getCurrentActivity());
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public boolean isGroupingEnabled() {
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }


    /**
     * Returns null when the URL is malformed, the connection or read fails, or the response does
     * not decode as an image; once connect succeeds, the finally block disconnects even if opening
     * the stream fails.
     */
    private Bitmap downloadBitmap(String url) {
        URL myFileUrl;
        Bitmap bmImg = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                bmImg = BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bmImg;
    }

    /**
     * Reads versionName of the installed package through the application instance, returning a
     * single space if the package lookup fails.
     */
    public String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            return pInfo.versionName;
        }
        return  " ";
    }
}
