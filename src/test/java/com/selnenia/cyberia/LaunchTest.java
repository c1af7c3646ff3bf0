/*
 * Checks that the launcher intent names SplashActivity, that it forwards to MainAlternateActivity
 * and finishes itself, and that the application is App's instance.
 */
package com.selnenia.cyberia;

import android.app.Application;
import android.content.Intent;

import com.selnenia.cyberia.ui.MainAlternateActivity;
import com.selnenia.cyberia.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // App.getInstance() must be the very object Robolectric created as the application.
        assertSame(App.getInstance(), app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAlternateActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the home doesn't return to it.
        assertTrue(splash.isFinishing());
    }
}
