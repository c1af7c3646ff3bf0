/*
 * Tests the app's two push stacks under Robolectric against the push server reached through
 * Servers: the Firebase-based library and the legacy GCM registration. Each test first gets a
 * random ANDROID_ID so its device registration is separate from every other test's. Most tests
 * launch the launcher and home screen with launchHome, wait for the registration GUID to be
 * stored, then feed messages straight into the receiving services or open settings through the
 * drawer. They then poll with Servers.waitFor until the server's recorded registrations and
 * statuses, or the posted notifications, reach the expected state.
 */
package com.selnenia.cyberia;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.lib.apps2you.push_notification.PushControllerFcm;
import com.lib.apps2you.push_notification.PushNotificationManager;
import com.lib.apps2you.push_notification.api.PushProxy;
import com.lib.apps2you.push_notification.api.model.PushMessage;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.storage.PushMessageStorage;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import com.obtalia.reloaded.push.c2dm.GCMReceiver;
import com.obtalia.reloaded.push.c2dm.GcmRegistrar;
import com.obtalia.reloaded.push.c2dm.PushRegistration;
import com.obtalia.reloaded.push.c2dm.PushSetting;
import com.selnenia.cyberia.ui.MainActivity;
import com.selnenia.cyberia.ui.MainAlternateActivity;
import com.selnenia.cyberia.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import stub.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications (issue 4): both push libraries against the push servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        Servers.start();
        // All push storage and services in these tests use the application context.
        app = RuntimeEnvironment.getApplication();
        // A device of its own, so this test's registration is not another test's.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /** Job 1: the home screen registers; a forced token refresh registers again with a new token. */
    @Test
    public void homeScreenRegistersAndRefreshesTheTokenWhenTheServerAsks() {
        // Opening home is what starts registration; the GUID appears in storage only after the
        // server has answered.
        launchHome();
        String guid = waitForGuid();
        // The server keeps the Firebase token the device registered with, keyed by its GUID.
        String token = push().registration(guid).get("Token").getAsString();
        assertEquals(currentToken(), token);

        // Marks the token at the server so the next check asks the device for a new one.
        push().requireTokenRefresh(token);
        // A second home screen rechecks the registration on startup and picks up the refresh
        // request.
        Robolectric.buildActivity(MainAlternateActivity.class).setup();
        // Done only when the token has changed, the GUID is unchanged and the server holds the new
        // token, meaning the same registration was updated rather than replaced.
        Servers.waitFor(() -> !token.equals(currentToken()) && guid.equals(storedGuid())
                && currentToken().equals(push().registration(guid).get("Token").getAsString()));
    }

    /**
     * Jobs 2 and 3: a message for the app posts a notification with its text and image, and with statistics its
     * delivery sends a viewed status; the tap opens prepareIntent's screen, which opens the push's screen in its place.
     */
    @Test
    public void receivedPushIsShownCountedAndItsTapOpensThePushScreen() {
        launchHome();
        String guid = waitForGuid();
        String pushId = "p-" + UUID.randomUUID();
        // The message has a notification part, so the service posts a notification and receive
        // returns it.
        Notification n = receive(message(pushId));
        assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price this week", n.extras.getString(Notification.EXTRA_TEXT));
        // The large icon comes from the message's image field, fetched from the local test server.
        assertNotNull(n.getLargeIcon());
        JsonObject viewed = statusOf(pushId);
        // The test expects status 3 for the delivery report, sent with this device's registration
        // GUID.
        assertEquals(3, viewed.get("Status").getAsInt());
        assertEquals(guid, viewed.get("RegistrationGuid").getAsString());

        // The saved intent inside the PendingIntent shows what a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Type and Value are copied from the message's data payload into the tap intent.
        assertEquals("news", tap.getStringExtra("Type"));
        assertEquals("12", tap.getStringExtra("Value"));
        // Equality, not a bit test, so the tap intent carries exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The tapped screen finishes at once and hands over to the screen the push names.
        assertTrue(tapped.isFinishing());
        Intent opened = shadowOf(tapped).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("news", opened.getStringExtra("Type"));
        // The relaunched intent has dropped the received-notification key, so the new screen does
        // not treat it as a fresh tap.
        assertFalse(opened.hasExtra(PushNotificationManager.RECEIVED_NOTIFICATION_KEY));
    }

    /** Job 4: the settings screen's switch reads the registration's default setting and turns it off at the server. */
    @Test
    public void settingsSwitchTurnsPushOffAtTheServer() {
        MainAlternateActivity home = launchHome();
        String guid = waitForGuid();
        Switch pushSwitch = openSettings(home);
        // The switch stays disabled until the registration's settings have loaded.
        Servers.waitFor(pushSwitch::isEnabled);
        // On first load the setting is on.
        assertTrue(pushSwitch.isChecked());

        pushSwitch.performClick();
        // Turning the switch off sets Notifications to 0 in the server's stored settings.
        Servers.waitFor(() -> push().registration(guid).getAsJsonObject("Settings").get("Notifications").getAsInt() == 0);
        // After the server confirms, the switch is usable again and shows off.
        Servers.waitFor(() -> pushSwitch.isEnabled() && !pushSwitch.isChecked());
    }

    /** Job 5: on resume the home screen checks its version, and a required newer one shows the update dialog. */
    @Test
    public void requiredNewerVersionShowsTheUpdateDialog() {
        // The server now demands version 99.0 as required, newer than the app.
        PushServer.setVersionRule("99.0", true);
        try {
            launchHome();
            Servers.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Reset in finally so a failed wait does not leave the rule in force for later tests.
            PushServer.setVersionRule(null, false);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.version_control_warning), shadowOf(dialog).getTitle().toString());
        // Not cancelable, so a required update cannot be dismissed with Back.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** Job 6: the launcher registers with the legacy server over https; a GCM message shows a notification that opens the launcher; settings read and updated. */
    @Test
    public void legacyGcmRegistersReceivesAndUpdatesSettings() throws Exception {
        launchHome();
        // Enabled becomes true only after the legacy server has accepted the registration.
        Servers.waitFor(() -> PushRegistration.isEnabled(app));
        String rid = PushRegistration.load(app).getRegistrationId();
        // The server record is keyed by the app's stored registration id and holds the GCM token
        // as given.
        JsonObject registered = push().legacyRegistration(rid);
        assertEquals(GcmRegistrar.getRegistrationId(app), registered.get("token").getAsString());
        assertEquals("AndroidGCM", registered.get("platform").getAsString());

        // A GCM receive broadcast with a title and body goes in through the receiver.
        new GCMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(PushController.MESSAGE_TITLE, "Outage").putExtra(PushController.MESSAGE_BODY, "Back at noon"));
        // The receiver only starts PushController as a service; the service is run by hand below.
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(PushController.class.getName(), handed.getComponent().getClassName());
        Notification n = post(() -> Robolectric.buildIntentService(PushController.class, handed).create().startCommand(0, 1));
        assertEquals("Outage", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Back at noon", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the legacy notification opens the launcher rather than a particular screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        PushController controller = new PushController();
        List<PushSetting> settings = controller.getRegistrationSettings(app);
        // The server offers three settings; the second starts enabled.
        assertEquals(3, settings.size());
        assertTrue(settings.get(1).enabled);
        settings.get(1).enabled = false;
        // Updating returns true once the server accepted the changed list, and reading again shows
        // the change.
        assertTrue(controller.updateRegistrationSettings(app, settings));
        assertFalse(controller.getRegistrationSettings(app).get(1).enabled);
        // The server's subscribed ids afterwards hold [1,3], without the switched-off entry.
        assertEquals("[1,3]", push().legacyRegistration(rid).get("sids").toString());
    }

    // ---- rules the jobs rest on ----

    /** A corrupt stored registration throws; the chain retries within its budget and registers once the fault is gone. */
    @Test
    public void corruptStoredRegistrationIsRetriedWithinTheBudget() {
        corruptRegistration();
        // The broken settings JSON makes loading the stored registration throw.
        assertThrows(PushException.class, () -> RegistrationStorage.loadRegistration(app));
        launchHome();
        // Lets the registration chain fail and retry for seven seconds while the fault stays in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        RegistrationStorage.clearRegistration(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even with the fault cleared, three more seconds bring no registration, so the first
        // chain has stopped retrying.
        assertEquals("", storedGuid());

        corruptRegistration();
        Robolectric.buildActivity(MainAlternateActivity.class).setup();
        // This time the fault is cleared after only 2.5 seconds, inside the chain's retry window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        RegistrationStorage.clearRegistration(app);
        // A retry then registers, and the server knows the new GUID.
        assertNotNull(push().registration(waitForGuid()));
    }

    /** A push without a notification is not shown, but its viewed status is still sent. */
    @Test
    public void dataOnlyPushIsCountedButNotShown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String pushId = "p-" + UUID.randomUUID();
        // No notification extra, only a data payload, with statistics turned on and IsBroadcast
        // set to 0.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("DataPayload", "{\"Type\":\"news\"}")
                .putExtra("PushID", pushId).putExtra("IsBroadcast", "0").putExtra("EnableStatistics", "true");
        // Runs the receiving service directly, without launching home first.
        Robolectric.buildIntentService(PushControllerFcm.class, message).create().startCommand(0, 1);
        // The status still reaches the server and carries the message's IsBroadcast value.
        assertEquals(0, statusOf(pushId).get("IsBroadcast").getAsInt());
        // Nothing was posted for a data-only message.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** Settings opened before the device is registered: the server's refusal is told and the switch stays off. */
    @Test
    public void settingsBeforeRegistrationTellTheErrorAndKeepTheSwitchDisabled() {
        Switch pushSwitch = openSettings(launchHome());
        // The settings load fails at the server, and its error text is shown as a toast.
        Servers.waitFor(() -> "Registration not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pushSwitch.isEnabled());
    }

    /** Legacy: a GCM id without a server registration is registered with the server on enable; incomplete or non-message intents post nothing. */
    @Test
    public void legacyEnableCompletesAServerRegistrationAndIgnoresOtherMessages() throws Exception {
        String kept = "gcm-kept-" + UUID.randomUUID();
        // Stores a GCM id before launch, as if an earlier run had registered with GCM but never
        // with the server.
        new GcmRegistrar(null).setRegistrationId(app, kept);
        launchHome();
        Servers.waitFor(() -> PushRegistration.isEnabled(app));
        JsonObject registered = push().legacyRegistration(PushRegistration.load(app).getRegistrationId());
        // Enabling sent that stored id to the server instead of asking GCM for a new one.
        assertEquals(kept, registered.get("token").getAsString());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent noBody = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PushController.MESSAGE_TITLE, "Outage")
                .setClass(app, PushController.class);
        // Has both texts but is marked as a deleted-messages notice rather than a message.
        Intent deleted = new Intent(noBody).putExtra(PushController.MESSAGE_BODY, "Back at noon").putExtra("message_type", "deleted_messages");
        Robolectric.buildIntentService(PushController.class, noBody).create().startCommand(0, 1);
        Robolectric.buildIntentService(PushController.class, deleted).create().startCommand(0, 2);
        Servers.waitFor(() -> true);
        // Neither intent posted a notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** A single status sent leaves the statuses still waiting in the queue. */
    @Test
    public void sentStatusLeavesTheOtherQueuedStatuses() {
        launchHome();
        String guid = waitForGuid();
        // The statuses share one GUID and differ in push id and in their second argument.
        PushMessage sent = new PushMessage("p-" + UUID.randomUUID(), 4, 1, 1L, null, null, guid);
        PushMessageStorage.addPushMessage(app, new PushMessage("p-" + UUID.randomUUID(), 3, 1, 1L, null, null, guid));
        PushMessageStorage.addPushMessage(app, sent);
        // Sends only this one status; the other stays queued.
        PushProxy.sendPushStatus(app, sent);
        // Waits until the sent status has left the stored queue.
        Servers.waitFor(() -> PushMessageStorage.getPushMessages(app).size() < 2);
        // Exactly one remains: sending removed just its own entry.
        assertEquals(1, PushMessageStorage.getPushMessages(app).size());
    }

    /** Legacy: push disabled and enabled again registers a new GCM id, not the unregistered one. */
    @Test
    public void legacyEnableAfterDisableRegistersANewId() throws Exception {
        launchHome();
        Servers.waitFor(() -> PushRegistration.isEnabled(app));
        String old = GcmRegistrar.getRegistrationId(app);
        // Disabling unregisters the current GCM id.
        new PushController().disable(app);
        Servers.waitFor(() -> !PushRegistration.isEnabled(app));
        launchHome();
        Servers.waitFor(() -> PushRegistration.isEnabled(app));
        String token = push().legacyRegistration(PushRegistration.load(app).getRegistrationId()).get("token").getAsString();
        // Enabling again produced a GCM id different from the unregistered one, and the server
        // holds that new id.
        assertNotEquals(old, token);
        assertEquals(GcmRegistrar.getRegistrationId(app), token);
    }

    private void corruptRegistration() {
        // Writes an id with unparseable settings JSON; commit writes synchronously, so the next
        // load already sees it.
        app.getSharedPreferences("com.selnenia.fcm", Context.MODE_PRIVATE).edit()
                .putString("RegistrationID", "old").putString("RegistrationSettings", "{broken").commit();
    }

    private Switch openSettings(MainAlternateActivity home) {
        ListView drawer = home.findViewById(R.id.drawer_list);
        // Drawer position 2 opens settings on the home screen.
        drawer.performItemClick(null, 2, 2);
        // The settings view is attached after the click, so the switch is polled for.
        Servers.waitFor(() -> home.findViewById(R.id.switch_push_notification) != null);
        return home.findViewById(R.id.switch_push_notification);
    }

    private static Intent message(String pushId) {
        // Shaped like a Firebase message: a JSON notification part, push metadata as string extras
        // and a JSON data payload naming the screen.
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("notification", "{\"title\":\"Offer\",\"body\":\"Half price this week\","
                        + "\"image\":\"http://127.0.0.1:8090/push/image.png\"}")
                .putExtra("PushID", pushId).putExtra("IsBroadcast", "1")
                .putExtra("EnableStatistics", "true")
                .putExtra("DataPayload", "{\"Type\":\"news\",\"Value\":\"12\",\"Screen\":\"news\",\"Screen2\":\"\"}");
    }

    /** Hands the message to the app's receiving service and waits for the notification it posts. */
    private Notification receive(Intent message) {
        return post(() -> Robolectric.buildIntentService(PushControllerFcm.class, message).create().startCommand(0, 1));
    }

    /** Runs the delivery and waits for the notification it posts. */
    private Notification post(Runnable delivery) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before delivery lets the wait tell a new notification from earlier ones.
        int before = shadowOf(nm).getAllNotifications().size();
        delivery.run();
        Servers.waitFor(() -> shadowOf(nm).getAllNotifications().size() > before);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The newest notification is the last in the list, the one this delivery posted.
        return all.get(all.size() - 1);
    }

    private static JsonObject statusOf(String pushId) {
        // Statuses arrive in the background, so this polls until one carries this push id.
        Servers.waitFor(() -> push().statuses().stream().anyMatch(s -> pushId.equals(s.get("PushGuid").getAsString())));
        // After the wait at least one match exists, so get() cannot fail here.
        return push().statuses().stream().filter(s -> pushId.equals(s.get("PushGuid").getAsString())).findFirst().get();
    }

    private MainAlternateActivity launchHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher finishes in onCreate, so Android destroys it without resuming it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        // A launcher that did not finish would not have handed over to home.
        assertTrue(splash.get().isFinishing());
        // Destroying the launcher matches Android's lifecycle; its recorded start is the home
        // screen's intent.
        Intent next = shadowOf(splash.destroy().get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainAlternateActivity.class, next).setup().get();
    }

    private String waitForGuid() {
        // The GUID is stored only after the server answered the registration, so an empty value
        // means not yet.
        Servers.waitFor(() -> !storedGuid().isEmpty());
        return storedGuid();
    }

    private String storedGuid() {
        try {
            return RegistrationStorage.loadRegistration(app).getRegistrationGuid();
        } catch (PushException e) {
            // Unchecked, so lambdas passed to Servers.waitFor can call this; a corrupt
            // registration fails the test there.
            throw new AssertionError(e);
        }
    }

    private static String currentToken() {
        // The token Firebase currently holds, compared with the one the server stored.
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    private static PushServer push() {
        return Servers.push();
    }
}
