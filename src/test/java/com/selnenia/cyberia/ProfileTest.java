/*
 * Drives the profile and session flows through the real screens under Robolectric, starting each
 * one where the app starts it: home, drawer, settings or the screen a push tap opens. Each test
 * makes a unique user name with fresh(), and where it needs a ready account it creates one
 * directly through ApiClient with activeProfile() and logIn(). Steps click or type into views,
 * idle the main looper, and poll with Servers.waitFor until background calls land. They then check
 * both the UserSession the screens write and what the server returns. Started activities are read
 * from the shadow of the screen that started them and built by hand with next() or
 * Robolectric.buildActivity.
 */
package com.selnenia.cyberia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lib.apps2you.push_notification.response.Data;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.DrawerItem;
import com.selnenia.cyberia.data.model.Register;
import com.selnenia.cyberia.push.PushNotificationHandler;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.ActivateAccountActivity;
import com.selnenia.cyberia.ui.ChangePasswordActivity;
import com.selnenia.cyberia.ui.EditProfileActivity;
import com.selnenia.cyberia.ui.ForgotAccountActivity;
import com.selnenia.cyberia.ui.LoginActivity;
import com.selnenia.cyberia.ui.MainActivity;
import com.selnenia.cyberia.ui.MainAlternateActivity;
import com.selnenia.cyberia.ui.ProfileBackupActivity;
import com.selnenia.cyberia.ui.ProfileRestoreActivity;
import com.selnenia.cyberia.ui.RegisterActivity;
import com.selnenia.cyberia.ui.SplashActivity;
import com.selnenia.cyberia.ui.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the profile and session jobs, each from the screen where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Appended to every fresh() name, so two calls within the same nanoTime tick still give
     * different users; it is static, so it keeps counting across tests in one JVM.
     */
    private static int serial;
    /**
     * Kept by home() so a test can reach the same home instance again after dialogs and results
     * have run on it, as the logout test does.
     */
    private ActivityController<MainAlternateActivity> homeController;

    @Before
    public void setUp() {
        // Runs before every test; each flow below talks to these servers through ApiClient or the
        // screens.
        Servers.start();
    }

    /** Jobs 1 and 2: register from home, then verify with a resent code. */
    @Test
    public void registerFromHomeStoresTheSessionThenVerifyCommitsTheProfile() {
        // Home is reached through the launcher, so whatever the splash screen puts in its intent
        // is present here too.
        MainAlternateActivity home = home();
        // My account with no session signed in opens the register screen, which next() asserts.
        click(home, R.id.main_my_account);
        RegisterActivity register = next(home, RegisterActivity.class);
        String user = fresh();
        fillRegister(register, user, "Other1234");
        click(register, R.id.btnRegister);
        // A mismatched confirmation only shows a snackbar; the following assert proves no request
        // went out and no screen was started.
        assertShown(register, R.string.passwords_do_not_match);
        // peek leaves the recorded start in place, so a null here means nothing was started at
        // all.
        assertNull(shadowOf(register).peekNextStartedActivity());

        // Matching the odd password typed by fillRegister makes the form valid.
        type(register, R.id.etConfPassword, "Pa\"ss\\1234");
        click(register, R.id.btnRegister);
        // Registration is asynchronous, so the test polls until the screen starts the next
        // activity.
        Intent verify = waitNext(register);
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The register screen must already have stored the session before handing over to
        // verification.
        UserSession session = UserSession.getInstance(register);
        assertEquals("true", session.getRegistered());
        assertTrue(session.getProfileId() > 0);
        // The profile id and token in the intent extras must be exactly the ones stored in the
        // session, so verification uses the new account.
        assertEquals(session.getProfileId(), verify.getIntExtra(VerificationActivity.EXTRA_PROFILE_ID, 0));
        assertEquals(session.getToken(), verify.getStringExtra(VerificationActivity.EXTRA_TOKEN));
        assertEquals(user + "@example.com", verify.getStringExtra(VerificationActivity.EXTRA_EMAIL));
        // Register closes itself, so Back from verification does not return to a filled form.
        assertTrue(register.isFinishing());

        // Built from the captured intent so the extras checked above are what the screen reads.
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        EditText code = verification.findViewById(R.id.etCode);
        // A fresh registration has no code filled in, unlike the activation path below, which
        // arrives with four digits.
        assertEquals("", code.getText().toString());
        click(verification, R.id.btnVerify);
        // An empty code is refused locally with the fill-all-fields snackbar.
        assertShown(verification, R.string.fill_all_fields);

        // Resend asks the server for a new code, and the screen fills it in itself.
        click(verification, R.id.btnResend);
        // Polls until the resent code has been written into the field; the test expects it to be
        // four characters long.
        Servers.waitFor(() -> code.length() == 4);
        click(verification, R.id.btnVerify);
        // A successful commit finishes the screen; the result code and logged-in flag are then
        // checked.
        Servers.waitFor(verification::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        assertEquals("true", UserSession.getInstance(verification).getLoggedIn());
        // Logging in with the exact typed password returns code 1, so the quote and backslash
        // reached the server unchanged.
        assertEquals(1, api().login(user, "Pa\"ss\\1234").getCode());
    }

    @Test
    public void loginFromTheDrawerStoresTheSessionAndHomeShowsLogout() {
        String user = fresh();
        // The account is registered and verified through the API, so only the login screen itself
        // is under test.
        Register profile = activeProfile(user);
        MainAlternateActivity home = home();
        // Drawer entry 3 reads Login while no one is logged in and Logout afterwards; the check
        // after the result relies on this.
        assertEquals(home.getString(R.string.login), drawerTitle(home, 3));
        LoginActivity login = openLogin(home);
        type(login, R.id.etUsername, user);
        click(login, R.id.btnLogin);
        // A username without a password is refused before any request.
        assertShown(login, R.string.fill_all_fields);

        type(login, R.id.etPassword, "Pass1234");
        click(login, R.id.btnLogin);
        // A successful login finishes the screen with RESULT_OK after storing the session.
        Servers.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserSession session = UserSession.getInstance(login);
        assertEquals("true", session.getLoggedIn());
        assertEquals(profile.getProfileId(), session.getProfileId());
        assertEquals(profile.getToken(), session.getToken());
        // Hands the login result to home by hand, as Android would when login finishes, so home
        // can redraw its drawer.
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        // After the result, entry 3 is the uppercase logout title, showing home re-read the
        // session.
        assertEquals(home.getString(R.string.title_logout_uppercase), drawerTitle(home, 3));
    }

    @Test
    public void loginOfAProfileNotActivatedGoesThroughActivationToVerification() {
        String user = fresh();
        // Registered but never committed, so the account is not activated when it logs in.
        Register profile = api().registerProfile("Nour", "Saad", user, "03123456", "1/2/1990", "2",
                user + "@example.com", "Pass1234", -1);
        LoginActivity login = openLogin(home());
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, "Pass1234");
        click(login, R.id.btnLogin);
        Intent next = waitNext(login);
        assertEquals(ActivateAccountActivity.class.getName(), next.getComponent().getClassName());
        // FORWARD_RESULT makes the eventual verification result go to whoever started login, since
        // login itself finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Login finishes straight away and leaves activation to return the result.
        assertTrue(login.isFinishing());

        ActivateAccountActivity activate = Robolectric.buildActivity(ActivateAccountActivity.class, next).setup().get();
        type(activate, R.id.etMobile, "03123456");
        type(activate, R.id.etEmail, user + "@example.com");
        click(activate, R.id.btnActivate);
        next = waitNext(activate);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Activation already puts the found profile id into the session before verification runs.
        assertEquals(profile.getProfileId(), UserSession.getInstance(activate).getProfileId());

        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        // On this path the verification code arrives already filled with four characters, so
        // Verify can be pressed without typing.
        assertEquals(4, ((EditText) verify.findViewById(R.id.etCode)).length());
        click(verify, R.id.btnVerify);
        Servers.waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("true", UserSession.getInstance(verify).getLoggedIn());
        assertEquals(profile.getToken(), UserSession.getInstance(verify).getToken());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndReturnsToLogin() {
        String user = fresh();
        activeProfile(user);
        LoginActivity login = openLogin(home());
        click(login, R.id.tvForgotPassword);
        ForgotAccountActivity forgot = next(login, ForgotAccountActivity.class);
        click(forgot, R.id.btnSubmit);
        // Submitting without an email shows the enter-email snackbar.
        assertShown(forgot, R.string.enter_email);

        type(forgot, R.id.etEmail, user + "@example.com");
        click(forgot, R.id.btnSubmit);
        Intent back = waitNext(forgot);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The extra's default is true here, so reading false proves the screen set fromMain to
        // false explicitly.
        assertEquals(false, back.getBooleanExtra("fromMain", true));
        // The confirmation toast names the address the mail went to.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(user + "@example.com"));
    }

    @Test
    public void editProfileLoadsTheProfileAndSavesTheChange() {
        String user = fresh();
        Register profile = logIn(activeProfile(user));
        EditProfileActivity edit = fromSettings(R.id.lnrProfile, EditProfileActivity.class);
        EditText firstName = edit.findViewById(R.id.etFirstName);
        // The profile is fetched in the background; a non-empty first name shows the form has been
        // filled.
        Servers.waitFor(() -> firstName.length() > 0);
        assertEquals(user + "@example.com", ((EditText) edit.findViewById(R.id.etEmail)).getText().toString());
        // A single space counts as empty, so fields are checked after trimming.
        type(edit, R.id.etFirstName, " ");
        click(edit, R.id.btnSave);
        assertShown(edit, R.string.fill_all_fields);

        type(edit, R.id.etFirstName, "Karim");
        click(edit, R.id.btnSave);
        Servers.waitFor(edit::isFinishing);
        // Re-reading from the server shows the new first name was saved while the user name stayed
        // the same.
        assertEquals("Karim", api().getProfile(profile.getProfileId(), profile.getToken()).getFirstName());
        assertEquals(user, api().getProfile(profile.getProfileId(), profile.getToken()).getUserName());
    }

    @Test
    public void changePasswordChangesIt() {
        String user = fresh();
        logIn(activeProfile(user));
        ChangePasswordActivity change = fromSettings(R.id.lnrChangePassword, ChangePasswordActivity.class);
        type(change, R.id.etOldPass, "Pass1234");
        type(change, R.id.etNewPassword, "Ne\"xt\\1234");
        // The confirmation field id is spelled etConfrimPass in the layout; the value here differs
        // from the new password on purpose.
        type(change, R.id.etConfrimPass, "Next4321");
        click(change, R.id.btnChange);
        // A mismatch is refused locally with a snackbar, and the test then retypes the
        // confirmation.
        assertShown(change, R.string.passwords_do_not_match);

        type(change, R.id.etConfrimPass, "Ne\"xt\\1234");
        click(change, R.id.btnChange);
        Servers.waitFor(change::isFinishing);
        // Logging in with the new password, quote and backslash included, returns code 1, so the
        // change reached the server as typed.
        assertEquals(1, api().login(user, "Ne\"xt\\1234").getCode());
    }

    @Test
    public void backupFromThePushScreenDrawerCanBeRestored() {
        String user = fresh();
        Register profile = logIn(activeProfile(user));
        // Drawer item 3 on the push-opened screen leads to backup; the ordering differs from the
        // home drawer.
        ProfileBackupActivity backup = fromPushScreen(3, ProfileBackupActivity.class);
        type(backup, R.id.email, user + "@backup.example.com");
        type(backup, R.id.password, "Keep1234");
        type(backup, R.id.confirm_password, "Keep4321");
        click(backup, R.id.backup);
        // This screen reports errors with a toast rather than a snackbar, so the toast text is
        // compared.
        assertEquals(backup.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());

        type(backup, R.id.confirm_password, "Keep1234");
        click(backup, R.id.backup);
        Servers.waitFor(backup::isFinishing);
        // Restoring with the new backup credentials through the API returns the same profile id,
        // proving the backup was stored.
        assertEquals(profile.getProfileId(), api().restoreProfile(user + "@backup.example.com", "Keep1234").getProfileId());
    }

    @Test
    public void restoreFromThePushScreenDrawerStoresTheSession() {
        String user = fresh();
        Register profile = logIn(activeProfile(user));
        // The backup is created directly through the API so this test covers only restore.
        assertTrue(api().createProfileBackup(user + "@backup.example.com", "Keep1234").getSuccess());
        // The session is cleared to -1 and an empty token, so matching values afterwards can only
        // come from the restore.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setProfileId(-1);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setToken("");
        // Drawer item 4 on the push-opened screen leads to restore.
        ProfileRestoreActivity restore = fromPushScreen(4, ProfileRestoreActivity.class);
        type(restore, R.id.email, user + "@backup.example.com");
        click(restore, R.id.restore);
        // Email without a password is refused with a toast.
        assertEquals(restore.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        type(restore, R.id.password, "Keep1234");
        click(restore, R.id.restore);
        Servers.waitFor(restore::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        // Restore writes the backed-up profile's id and token into the session and finishes with
        // RESULT_OK.
        assertEquals(profile.getProfileId(), UserSession.getInstance(restore).getProfileId());
        assertEquals(profile.getToken(), UserSession.getInstance(restore).getToken());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndMyAccountAsksToLogIn() {
        logIn(activeProfile(fresh()));
        MainAlternateActivity home = home();
        assertEquals(home.getString(R.string.title_logout_uppercase), drawerTitle(home, 3));
        drawerClick(home, 3);
        // With a session present, entry 3 asks for confirmation in a dialog instead of logging out
        // at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the session is read.
        ShadowLooper.idleMainLooper();
        UserSession session = UserSession.getInstance(home);
        assertEquals("false", session.getLoggedIn());
        // Logout resets the profile id to -1 and the token to an empty string, the same values the
        // restore test uses as an empty session.
        assertEquals(-1, session.getProfileId());
        assertEquals("", session.getToken());

        // Re-read from the controller so the drawer is checked on the live home instance after
        // logout.
        home = homeController.get();
        assertEquals(home.getString(R.string.login), drawerTitle(home, 3));
        click(home, R.id.main_my_account);
        Intent login = waitNext(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Drawer entry 2 opens settings, where the profile and change-password rows must be hidden
        // without a session.
        drawerClick(home, 2);
        assertEquals(View.GONE, home.findViewById(R.id.lnrProfile).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lnrChangePassword).getVisibility());
    }

    // ---- helpers ----

    private static String fresh() {
        // Base 36 keeps the name short; the leading p ensures it starts with a letter, and serial
        // separates calls made in the same nanosecond.
        return "p" + Long.toString(System.nanoTime(), 36) + (serial++);
    }

    private static ApiClient api() {
        return new ApiClient(RuntimeEnvironment.getApplication());
    }

    /** A registered and verified profile with the password Pass1234. */
    private static Register activeProfile(String user) {
        // Same personal details for every account; only the user name and the email derived from
        // it differ between tests.
        Register r = api().registerProfile("Nour", "Saad", user, "03123456", "1/2/1990", "1",
                user + "@example.com", "Pass1234", -1);
        // Asks the server to resend the verification code and takes the code from its reply, so no
        // screen or inbox is needed.
        int code = api().resendVerification("03123456", user + "@example.com", r.getToken(), r.getProfileId()).getVerificationCode();
        // Committing with that code activates the profile; the assert stops the test early if the
        // server refuses.
        assertTrue(api().commitProfile(r.getProfileId(), String.valueOf(code), user + "@example.com", r.getToken()).getSuccess());
        return r;
    }

    /** The session the login screen stores. */
    private static Register logIn(Register r) {
        // Writes the same four session fields a successful login stores, so screens behave as if
        // the user had logged in.
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setProfileId(r.getProfileId());
        session.setToken(r.getToken());
        session.setLoggedIn("true");
        session.setRegistered("true");
        return r;
    }

    /** The launcher, then the home screen it opens. */
    private MainAlternateActivity home() {
        // setup runs the launcher through create, start and resume; its first started intent is
        // the home screen's.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Home is built with the launcher's own intent so any extras it passes are present; the
        // controller is kept for later re-reads.
        homeController = Robolectric.buildActivity(MainAlternateActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return homeController.get();
    }

    private LoginActivity openLogin(MainAlternateActivity home) {
        drawerClick(home, 3);
        return next(home, LoginActivity.class);
    }

    /**
     * Opens settings from a freshly launched home through drawer entry 2, then taps the given row
     * and builds the screen it starts.
     */
    private <T extends Activity> T fromSettings(int entry, Class<T> type) {
        MainAlternateActivity home = home();
        drawerClick(home, 2);
        click(home, entry);
        return next(home, type);
    }

    /** The screen a push tap opens (its intent made by the app's push handler), then a drawer item. */
    private static <T extends Activity> T fromPushScreen(int item, Class<T> type) {
        Intent tap = new Intent();
        // The push handler fills the tap intent from an empty JSON payload, giving the same intent
        // a real notification tap would carry.
        PushNotificationHandler.getInstance().prepareIntent(tap, new Data().setDataPayload("{}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        drawerClick(main, item);
        return next(main, type);
    }

    private static void fillRegister(RegisterActivity register, String user, String confirm) {
        type(register, R.id.etFirstName, "Nour");
        type(register, R.id.etLastName, "Saad");
        click(register, R.id.etBirthdate);
        // Tapping the birthdate field opens a DatePickerDialog, taken here as the latest dialog
        // shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March, and the field shows 3/5/1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the field stores month/day/year with the month shifted from its zero-based
        // index.
        assertEquals("3/5/1990", ((EditText) register.findViewById(R.id.etBirthdate)).getText().toString());
        // Picks the female option; the value sent for it is not checked here.
        register.findViewById(R.id.rbFemale).performClick();
        type(register, R.id.etMobile, "03123456");
        type(register, R.id.etEmail, user + "@example.com");
        type(register, R.id.etUsername, user);
        // A quote and a backslash, which the body must carry as typed.
        type(register, R.id.etPassword, "Pa\"ss\\1234");
        type(register, R.id.etConfPassword, confirm);
    }

    private static String drawerTitle(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // The drawer adapter holds DrawerItem objects, so the title is read from the model rather
        // than from a drawn row.
        return ((DrawerItem) list.getAdapter().getItem(position)).getTitle();
    }

    private static void drawerClick(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // No row view is passed; position doubles as the item id, and the listener is called as if
        // the row had been tapped.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so this also asserts the view
        // is wired.
        assertTrue(view.performClick());
        // Runs anything the listener posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static Intent waitNext(Activity activity) {
        // Polls until some activity start is recorded, since the request that triggers it
        // completes in the background.
        Servers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get, unlike peek, consumes the recorded start, so the next call sees only later ones.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the start recorded synchronously by the previous click; unlike waitNext it does
        // not wait.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is set up from the captured intent, so it sees exactly the extras the
        // caller passed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A snackbar with this text is on the screen. The clock then passes its long duration, so it
     * leaves: Material's SnackbarManager outlives the test, and a later snackbar queued behind one
     * still current there is held only weakly, so a garbage collection could drop it unseen.
     */
    private static void assertShown(Activity activity, int message) {
        // Lets a snackbar posted by the click be attached to the window before the view tree is
        // searched.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getString(message), hasText(activity.getWindow().getDecorView(), activity.getString(message)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        // Depth-first search through every child; it returns on the first view whose text matches.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
