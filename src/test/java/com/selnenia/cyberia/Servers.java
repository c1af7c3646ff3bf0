package com.selnenia.cyberia;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.push.PushServer;
import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers once for the test JVM, and lets tests wait for the app's background
 * requests while the main looper runs.
 */
public final class Servers {
    /**
     * Null until the first start(); never cleared or stopped here, so every later test reuses the
     * same servers.
     */
    private static ApiServer api;
    private static PushServer push;

    private Servers() {
    }

    /**
     * Call it from a test or @Before, not @BeforeClass: the push stand-in's TLS must be set up
     * after Robolectric has installed its security providers. Each test has a new application, so
     * the stores that the app keeps in static fields are dropped too.
     */
    public static synchronized void start() {
        // These run on every call, not only the first, so a test's new application never reads a
        // store cached by the previous test.
        forget("com.selnenia.cyberia.storage.SecurePrefs", "instance");
        forget("com.selnenia.cyberia.storage.UserSession", "mUserSession");
        forget("com.selnenia.cyberia.storage.SettingsPrefs", "instance");
        // Only the first call starts the servers, so ApiServer.start binds port 8089 at most once
        // per JVM; synchronized keeps two callers from both seeing null.
        if (api == null)
            api = ApiServer.start(8089);
        if (push == null)
            push = PushServer.start();
    }

    public static PushServer push() {
        return push;
    }

    private static void forget(String type, String field) {
        try {
            Field f = Class.forName(type).getDeclaredField(field);
            f.setAccessible(true);
            // The target is null because the fields are static; a reflective failure, such as a
            // renamed field, becomes an AssertionError that fails the test.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the action with the AsyncTasks that it starts held back; returns them for the test to
     * run when it chooses. Later tasks run on their own executors again.
     */
    public static List<Runnable> heldBack(Runnable action) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            action.run();
        } finally {
            // This runs in finally so that an action that throws still leaves later tasks running
            // normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        return held;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; fails after ten
     * seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // Each round advances the looper clock 50 ms and then sleeps 20 ms of real time, so at
            // most about 500 rounds run before the 10000 ms deadline.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
