/*
 * Drives the app's home screens under Robolectric against the API server that Servers.start resets
 * before each test. Each test sets the session through session(), then reaches
 * MainAlternateActivity as a user does, through SplashActivity via launch(), and waits with
 * Servers.waitFor for the background loads: ads, user label, unread badge, VAT and the push id.
 * Servers.heldBack holds the background work an action starts, so a test can run it as the screen
 * is left or let a second launch finish before checking. The helpers read the drawer, the bottom
 * sheet, the fragment container and the plain preferences file. They also settle the drawer's
 * animation by hand.
 */
package com.selnenia.cyberia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lib.apps2you.push_notification.api.model.Registration;
import com.lib.apps2you.push_notification.storage.RegistrationStorage;
import com.lib.apps2you.push_notification.response.Data;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.push.PushNotificationHandler;
import com.selnenia.cyberia.data.model.DrawerItem;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.AboutUsActivity;
import com.selnenia.cyberia.ui.InboxActivity;
import com.selnenia.cyberia.ui.LoginActivity;
import com.selnenia.cyberia.ui.MainActivity;
import com.selnenia.cyberia.ui.MainAlternateActivity;
import com.selnenia.cyberia.ui.MyAccountActivity;
import com.selnenia.cyberia.ui.SplashActivity;
import com.selnenia.cyberia.ui.WebActivity;
import com.selnenia.cyberia.ui.fragments.AboutUsFragment;
import com.selnenia.cyberia.ui.fragments.HomeFragment;
import com.selnenia.cyberia.ui.fragments.SettingsFragment;
import com.selnenia.cyberia.ui.widget.AdGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A token the server accepts for profile 1, since session checks with it open My Account,
     * while "stale-token" is cleared.
     */
    private static final String DEMO_TOKEN = "seed-token-demo";
    private Application app;

    @Before
    public void setUp() {
        Servers.start();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- jobs ----

    @Test
    public void homeShowsAdsUserBadgeSupportAndSendsPushIdOnce() throws Exception {
        // Logged in as profile 1 with a valid token, so the home shows the user label and sends
        // the push id.
        session("true", 1, DEMO_TOKEN);
        // A saved push registration gives the home an id to send; without a profile it is not
        // sent, as withoutProfileNoInboxNoUserLabelNoPushId shows.
        RegistrationStorage.saveRegistration(app, registration("home-guid"));
        MainAlternateActivity home = launch().get();
        AdGallery gallery = home.findViewById(R.id.ad_gallery);
        TextView user = home.findViewById(R.id.tvUser);
        TextView badge = home.findViewById(R.id.count);
        // Each load finishes on its own, so each gets its own wait before anything is asserted.
        Servers.waitFor(() -> gallery.getAdapter() != null);
        Servers.waitFor(() -> user.getVisibility() == View.VISIBLE);
        Servers.waitFor(() -> badge.getText().length() > 0);
        // vat() is -1 until the settings answer stores a VAT value.
        Servers.waitFor(() -> vat() > 0);
        Servers.waitFor(() -> UserSession.getInstance(app).isPushRegIdSet());
        assertTrue(ShadowToast.showedToast("This device will receive your notifications"));
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_gallery_indicator).getVisibility());
        assertEquals("Logged in as : demo", user.getText().toString());
        assertEquals(11f, vat(), 0f);
        // Asks the server for the count instead of fixing a number, so the badge check holds
        // whatever the seed inbox holds.
        int unread = new ApiClient(app).getTotalMessages().getNbrOfMessagesTotal();
        assertEquals(String.valueOf(unread), badge.getText().toString());
        // A count of 0 hides the badge and any other count shows it.
        assertEquals(unread == 0 ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());

        home.findViewById(R.id.main_support).performClick();
        // Support opens a bottom sheet; choosing call support starts a dial intent for the support
        // number.
        chooseInSheet(R.id.callSupport);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96110000000", dial.getDataString());

        // Sent once: the next start of the home, its requests all run to their end, shows no push id toast.
        int toasts = ShadowToast.shownToastCount();
        // heldBack collects the second home's background work and it is all run here; idle() then
        // delivers the results. The toast count stays the same because the push id flag is already
        // set.
        Servers.heldBack(() -> launch()).forEach(Runnable::run);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void myAccountValidatesTheSessionAndLogsInForResult() {
        session("true", 1, DEMO_TOKEN);
        UserSession.getInstance(app).setRegistered("true");
        MainAlternateActivity home = launch().get();
        View myAccount = home.findViewById(R.id.main_my_account);
        // With a valid, logged-in, registered session the click checks the session in the
        // background, then starts MyAccountActivity.
        myAccount.performClick();
        Servers.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertStarted(home, MyAccountActivity.class);

        // A valid profile that is logged out logs in first; a cancelled login opens nothing.
        session("false", 1, DEMO_TOKEN);
        myAccount.performClick();
        // loginForResult also checks request code 1001 and clears the started list, so later
        // checks see only new starts.
        ShadowActivity.IntentForResult login = loginForResult(home);
        // A profile that is valid but logged out keeps its id.
        assertEquals(1, UserSession.getInstance(app).getProfileId());
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The button is usable again after the cancelled login.
        assertTrue(myAccount.isEnabled());

        // A stale session is cleared; the login's RESULT_OK (it stores the new session) opens My Account.
        session("true", 1, "stale-token");
        myAccount.performClick();
        login = loginForResult(home);
        // Clearing a stale session sets the profile id to -1, logged-in to "false" and the token
        // to an empty string.
        assertEquals(-1, UserSession.getInstance(app).getProfileId());
        assertEquals("false", UserSession.getInstance(app).getLoggedIn());
        assertEquals("", UserSession.getInstance(app).getToken());
        assertFalse(home.isFinishing());
        // Plays the login screen's part: it stores a valid session before returning RESULT_OK.
        session("true", 1, DEMO_TOKEN);
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertStarted(home, MyAccountActivity.class);
        // Drawer item 3 turns to the uppercase logout title once the session is logged in again.
        assertEquals(app.getString(R.string.title_logout_uppercase), drawerTitle(home, 3));

        // A check whose answer can't be read leaves the button usable for another try.
        ApiServer.setUnreadable("api_profile_validate");
        try {
            myAccount.performClick();
            Servers.waitFor(() -> "parsing error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.setUnreadable(null);
        }
        assertTrue(myAccount.isEnabled());
    }

    @Test
    public void leavingHomeWhileMyAccountIsCheckedOpensNothing() {
        session("true", 1, DEMO_TOKEN);
        UserSession.getInstance(app).setRegistered("true");
        ActivityController<MainAlternateActivity> controller = launch();
        // The held work runs here, but its answer reaches the main looper only at idle(), after
        // the screen is destroyed.
        Servers.heldBack(() -> controller.get().findViewById(R.id.main_my_account).performClick())
                .forEach(Runnable::run); // the check is answered as the user leaves
        controller.pause().stop().destroy();
        idle();
        // The answer arrives after destroy and must start no screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void drawerOpensAboutAndSettings() {
        session("true", 1, DEMO_TOKEN);
        MainAlternateActivity home = launch().get();
        View actionBarView = home.findViewById(R.id.customRoot);
        // Item 1 puts AboutUsFragment in the container and hides the custom action bar view.
        clickDrawer(home, 1);
        assertTrue(content(home) instanceof AboutUsFragment);
        assertEquals(app.getString(R.string.title_about_us), home.getSupportActionBar().getTitle());
        assertEquals(View.GONE, actionBarView.getVisibility());
        clickDrawer(home, 2);
        // Item 2 shows the settings, with the profile and change-password rows visible.
        assertTrue(content(home) instanceof SettingsFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnrProfile).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lnrChangePassword).getVisibility());
        clickDrawer(home, 0);
        assertEquals(View.VISIBLE, actionBarView.getVisibility());
        // After item 0 the settings layout is gone, so its row is not found.
        assertNull(home.findViewById(R.id.lnrProfile));
    }

    @Test
    public void olderHomeOpensSectionsAdsBadgeAndDrawer() {
        session("true", 1, DEMO_TOKEN);
        // A tapped push opens it with the intent the push handler prepares.
        Intent tap = new Intent();
        // An empty JSON payload is enough to give the intent what a tapped push brings.
        PushNotificationHandler.getInstance().prepareIntent(tap, new Data().setDataPayload("{}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AdGallery gallery = main.findViewById(R.id.ad_gallery);
        TextView badge = main.findViewById(R.id.count);
        // One wait covers all three loads, since this older home has no user label to wait on.
        Servers.waitFor(() -> gallery.getAdapter() != null && badge.getText().length() > 0 && vat() > 0);
        assertEquals(2, gallery.getAdapter().getCount());
        main.findViewById(R.id.main_my_account).performClick();
        // In this older home My Account opens straight from the click, with no wait for a session
        // check.
        assertStarted(main, MyAccountActivity.class);
        main.findViewById(R.id.notifications).performClick();
        assertStarted(main, InboxActivity.class);
        main.findViewById(R.id.main_support).performClick();
        chooseInSheet(R.id.emailSupport);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The email support option starts a chooser; the mail intent is inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickDrawer(main, 1);
        // In the older home, drawer item 1 starts AboutUsActivity instead of swapping a fragment.
        assertStarted(main, AboutUsActivity.class);
    }

    @Test
    public void tappedAdShowsItsPageInWebActivity() {
        // No session is set, and the ads still load and open.
        MainAlternateActivity home = launch().get();
        AdGallery gallery = home.findViewById(R.id.ad_gallery);
        Servers.waitFor(() -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        // The ad's link is handed to WebActivity, which loads it in its WebView and shows the app
        // name as title.
        assertEquals("https://example.com/stub/offers/speed", shadowOf(view).getLastLoadedUrl());
        assertEquals(app.getString(R.string.app_name), page.getSupportActionBar().getTitle());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void withoutProfileNoInboxNoUserLabelNoPushId() throws Exception {
        // No session is set here, so there is no profile even though a push registration is saved.
        RegistrationStorage.saveRegistration(app, registration("home-guid"));
        MainAlternateActivity home = launch().get();
        TextView badge = home.findViewById(R.id.count);
        // Waiting for the badge lets the background loads finish before the absent items are
        // checked.
        Servers.waitFor(() -> badge.getText().length() > 0);
        home.findViewById(R.id.notifications).performClick();
        // Without a profile, tapping notifications opens no inbox and shows the no-message toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_message_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.tvUser).getVisibility());
        assertFalse(UserSession.getInstance(app).isPushRegIdSet());
    }

    @Test
    public void adsTurnEveryTenSecondsUntilPausedAndOnlyLinkedAdsOpen() {
        ActivityController<MainAlternateActivity> controller = launch();
        MainAlternateActivity home = controller.get();
        AdGallery gallery = home.findViewById(R.id.ad_gallery);
        Servers.waitFor(() -> gallery.getChildCount() == 2);
        assertEquals(0, gallery.getCurrentItem());
        // Ten seconds of looper time move the gallery one step, from ad 0 to ad 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, gallery.getCurrentItem());
        // Only ads with a link start a screen, and of the two seed ads, one has a link.
        int opened = 0;
        for (int i = 0; i < gallery.getChildCount(); i++) {
            gallery.getChildAt(i).performClick();
            if (shadowOf(home).getNextStartedActivity() != null)
                opened++;
        }
        assertEquals(1, opened);
        // Another ten seconds wrap back from the last ad to ad 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, gallery.getCurrentItem());
        controller.pause();
        // After pause, twenty seconds, two turns' worth, leave the gallery where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, gallery.getCurrentItem());
    }

    @Test
    public void backClosesDrawerThenReturnsHomeThenLeaves() {
        MainAlternateActivity home = launch().get();
        clickDrawer(home, 1);
        Fragment about = content(home);
        // Choosing the drawer item already shown keeps the same fragment instance, hence the
        // identity check.
        clickDrawer(home, 1);
        assertTrue(about == content(home));
        // The home button opens the drawer; settle runs its slide to the end.
        shadowOf(home).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back closes the drawer and leaves AboutUsFragment in place.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(content(home) instanceof AboutUsFragment);
        // The second back returns to HomeFragment with the custom action bar shown again.
        home.onBackPressed();
        idle();
        assertTrue(content(home) instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.customRoot).getVisibility());
        assertFalse(home.isFinishing());
        // Only from the home content does back finish the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- helpers ----

    private ActivityController<MainAlternateActivity> launch() {
        // Goes through SplashActivity with the launcher intent, checks it forwards to
        // MainAlternateActivity, and builds the home from that forwarded intent, so whatever the
        // splash put in it reaches the home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAlternateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainAlternateActivity.class, next).setup();
    }

    private void session(String loggedIn, int profileId, String token) {
        // Writes the three session values the home and its session check read.
        UserSession.getInstance(app).setLoggedIn(loggedIn);
        UserSession.getInstance(app).setProfileId(profileId);
        UserSession.getInstance(app).setToken(token);
    }

    private static Registration registration(String guid) {
        Registration registration = new Registration();
        registration.setRegistrationGuid(guid);
        return registration;
    }

    private float vat() {
        // Read from the plain preferences file with a default of -1, so any value above 0 means
        // the settings answer was stored.
        return app.getSharedPreferences("cyberia_prefs", Context.MODE_PRIVATE).getFloat("vat", -1f);
    }

    private static void idle() {
        // Lets 100 ms of main-looper time pass, enough to deliver posted results and fragment
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the drawer's slide to its end: nothing draws the window here, which would drive it. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms, about one second, each followed by computeScroll to advance the
        // slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static ShadowActivity.IntentForResult loginForResult(Activity home) {
        // The login starts only after the background session check, so the start is waited for.
        Servers.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);
        // Cleared so a later getNextStartedActivity doesn't return this login intent.
        shadowOf(home).clearNextStartedActivities();
        return login;
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares null when nothing started, so a failure names the missing screen instead of
        // throwing.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private static Fragment content(MainAlternateActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String drawerTitle(Activity home, int position) {
        ListView list = home.findViewById(R.id.drawer_list);
        return ((DrawerItem) list.getAdapter().getItem(position)).getTitle();
    }

    private static void clickDrawer(Activity home, int position) {
        ListView list = home.findViewById(R.id.drawer_list);
        // The view is null and the id is the position; idle() then lets the fragment change run.
        list.performItemClick(null, position, position);
        idle();
    }

    private static void chooseInSheet(int itemId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = sheet.findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Only MenuItem entries with the wanted id are chosen; if none match, the test fails.
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, itemId);
                return;
            }
        }
        throw new AssertionError("no such item in the sheet");
    }
}
