/*
 * Application class that keeps a static reference to itself and loads multidex support before
 * anything else. During initialize it registers two listeners with the base application: the
 * AppGuard instance and the object returned by initializing the push-notification manager. It also
 * acts as host for both, handing back the current activity, itself as the Application, and a fixed
 * expected signature string.
 */
package com.selnenia.cyberia;

import androidx.multidex.MultiDex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.guard.AppGuard;
import app.guard.AppHost;

import com.selnenia.cyberia.push.PushIntentHandler;
import com.selnenia.cyberia.push.PushNotificationHandler;
import com.lib.apps2you.push_notification.AppConfig;
import com.lib.apps2you.push_notification.PushNotificationHost;
import com.lib.apps2you.push_notification.PushNotificationManager;

public class App extends BaseApplication implements AppHost, PushNotificationHost {

    private static App instance;


    public App(){
        // Set in the constructor, so getInstance returns null only before the framework has
        // created the application.
        instance = this;
    }
    public static App getInstance(){
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, the earliest application hook, so classes in secondary
        // dex files can be found by any code that runs afterwards.
        MultiDex.install(this);
    }

    @Override
    public Activity getActivity() {
        return BaseActivity.getCurrentActivity();
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    protected void initialize() {
        AppGuard appGuard = AppGuard.getInstance();
        appGuard.onAppCreate(this);
        // Clearing first means the guard ends up holding only the flag added on the next line,
        // whatever it held before.
        appGuard.clearFlags();
        appGuard.addFlag(0);
        addListener(appGuard);
        //Push Notification
        PushNotificationManager pushNotificationManager = PushNotificationManager.getInstance();
        PushIntentHandler intentHandler = new PushIntentHandler();
        AppConfig appConfig = new AppConfig(this);
        PushNotificationHandler notificationHandler = PushNotificationHandler.getInstance();
        // init returns the object that is registered as a listener, so it runs only after the
        // intent handler, config and notification handler are built.
        addListener(pushNotificationManager.init(intentHandler, appConfig, notificationHandler, this));
    }

    @Override
    public String getExpectedSignature() {
        return "rc+mMB39HBfxMt3sMc03P3wWtN0=\n";
    }

    @Override
    public void onHostEvent() {

    }
}
