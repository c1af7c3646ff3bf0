/*
 * Launches the app in one Robolectric test. It builds SplashActivity, follows the intent it
 * records, and advances the looper for three real seconds. It then draws the resulting window and
 * walks its view tree.
 */
package com.selnenia.cyberia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.cyberia.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in servers and launches the app under Robolectric,
 * as Android would: App, then the launcher, then the screen it opens. Saves that screen as
 * target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        // setup() runs create, start and resume. Any startActivity made during them is recorded by
        // Robolectric rather than launched, and it is read back on the next line.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = launcher;
        if (next != null) {
            // The class is loaded by name from the intent's component and built with that same
            // intent, so its extras reach the screen; visible() attaches the window so that the
            // decor view gets a size.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
        }
        // Give the screen's first requests time to answer, the clock moving as it would.
        long end = System.currentTimeMillis() + 3000;
        // Each round is at least 50 ms of real time, so at most 60 rounds fit in 3000 ms, moving
        // the looper clock by at most about 6 s.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap uses the decor view's laid-out size, which for w360dp-h640dp at xhdpi (2x) is
        // about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getClass().getName() + "; screenshot " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Anything not VISIBLE, including INVISIBLE, is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out; the walk is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
