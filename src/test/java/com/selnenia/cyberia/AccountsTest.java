/*
 * Robolectric tests that walk the app's account, message and referral screens the way a user
 * would, starting from the splash or home screen, against ApiServer. Each test seeds the
 * UserSession or registers accounts through ApiClient, then drives the screens with clicks,
 * synthetic swipes and taps, and checks lists, toasts, dialogs, started intents and server state.
 * Asynchronous answers are awaited with Servers.waitFor and idle. Because each screen is built on
 * its own, activity results are handed back by hand with receiveResult.
 */
package com.selnenia.cyberia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.AccountResponse;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.*;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts and messages (issue 7), from the home screen against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the server up.
        Servers.start();
    }

    @After
    public void readableAnswers() {
        // Clears any unreadable setting a test made, so the next test gets readable answers.
        ApiServer.setUnreadable(null);
    }

    /** Job 1: list, swipe away with undo, delete (refused by the server: back in place), open. */
    @Test
    public void myAccountsSwipeAwayWithUndoAndOpen() {
        // Home comes first, so its registration creates the profile and Office is added to it.
        ownProfile("Home", "home.adsl", "adsl2024", "Office", "office.wimax", "wimax2024");
        MyAccountActivity my = myAccounts();
        RecyclerView rv = rows(my, 2);
        // Row 1 is Office; its details screen receives the Account as a parcelable extra.
        assertEquals(1002, ((Account) opened(my, rv, 1, MyAccountDetailsActivity.class).getParcelableExtra("account")).getAccountId());

        ViewGroup home = (ViewGroup) rv.getChildAt(0);
        swipe(rv, home);
        // Child 1 of the swiped row is the undo/delete layer: the swipe shows it, and undo hides
        // it again without removing the row.
        assertEquals(View.VISIBLE, home.getChildAt(1).getVisibility());
        tap(rv, home.findViewById(R.id.txt_undo));
        assertEquals(View.GONE, home.getChildAt(1).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());

        swipe(rv, home);
        tap(rv, home.findViewById(R.id.txt_delete));
        // Removal is asynchronous, and the overlay going away marks that its answer has arrived.
        Servers.waitFor(() -> !busy(my));
        assertEquals(1, rv.getAdapter().getItemCount());
        // Checks the server as well: only Office is left in the profile.
        assertEquals(1002, new ApiClient(my).getProfileAccounts().getAccounts().get(0).getAccountId());

        // The server no longer has Office in the profile: removing it fails and the row comes back.
        assertTrue(new ApiClient(my).removeAccountFromProfile(1002).getSuccess());
        swipe(rv, rv.getChildAt(0));
        tap(rv, rv.getChildAt(0).findViewById(R.id.txt_delete));
        Servers.waitFor(() -> !busy(my));
        assertEquals("This account is not in your profile", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());

        // A removal whose answer can't be read is unconfirmed: the row comes back too.
        ApiServer.setUnreadable("api_remove_account_from_profile");
        swipe(rv, rv.getChildAt(0));
        tap(rv, rv.getChildAt(0).findViewById(R.id.txt_delete));
        // This error shows only as a toast, so the wait keys on the toast's text.
        Servers.waitFor(() -> "parsing error".equals(ShadowToast.getTextOfLatestToast()));
        // By the time the toast shows, the overlay is already gone and the row is back.
        assertFalse(busy(my));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Job 2: with no profile the add screen opens; the first account makes the profile (id and token). */
    @Test
    public void addAccountsFirstOneMakesTheProfile() {
        // Profile id -1 with an empty token is the no-profile session these tests use throughout.
        session(-1, "");
        // Opened as MainActivity (the push route) opens it, without validating a profile.
        MyAccountActivity my = Robolectric.buildActivity(MyAccountActivity.class).setup().visible().get();
        // With no profile, MyAccountActivity starts the add screen on its own.
        Intent toAdd = started(my, AddAccountActivity.class);
        AddAccountActivity add = open(toAdd, AddAccountActivity.class);
        add.findViewById(R.id.add_account_btn).performClick();
        // An empty form gets only the fill_all_fields toast, and the screen stays open.
        assertEquals(add.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        addAccount(my, toAdd, add, "Phone", "mobile.3g", "3g2024");
        UserSession session = UserSession.getInstance(my);
        // The first account's answer stored a new profile id and a token in the session.
        assertTrue(session.getProfileId() > 2);
        assertFalse(session.getToken().isEmpty());
        RecyclerView rv = rows(my, 1);

        toAdd = go(my, R.id.fab_add, AddAccountActivity.class);
        addAccount(my, toAdd, open(toAdd, AddAccountActivity.class), "Home", "home.adsl", "adsl2024");
        rows(my, 2);
        // The divider count stays at 1 after a second load of the list.
        assertEquals(1, rv.getItemDecorationCount());
        // One tap opens one screen after the reload.
        opened(my, rv, 0, MyAccountDetailsActivity.class);
        // A second start would show up here as a leftover intent.
        assertNull(shadowOf(my).getNextStartedActivity());
    }

    /** Job 3: user info rows and bars; the buttons lead on by the account's payment type. */
    @Test
    public void accountDetailsByAccountType() {
        ownProfile("Home", "home.adsl", "adsl2024", "Office", "office.wimax", "wimax2024");
        MyAccountActivity my = myAccounts();
        RecyclerView rv = rows(my, 2);
        // Row 0 is Home, and details waits until both loading steps are done.
        MyAccountDetailsActivity prepaid = details(opened(my, rv, 0, MyAccountDetailsActivity.class));
        LinearLayout info = prepaid.findViewById(R.id.user_info_display_container);
        // Three info rows, the first of which holds the username.
        assertEquals(3, info.getChildCount());
        assertEquals("home.adsl", text(info.getChildAt(0).findViewById(R.id.value)));
        assertTrue(text(prepaid.findViewById(R.id.gb_used)).endsWith("GB used"));
        assertTrue(((ProgressBar) prepaid.findViewById(R.id.progressbar_gb_remaining)).getProgress() > 0);
        assertTrue(((ProgressBar) prepaid.findViewById(R.id.progressbar_days_remaining)).getProgress() > 0);

        // Kept so that the paid result can be returned to this same request below.
        Intent renew = sheet(prepaid, R.id.renew, R.id.prepaidCard, RenewPrepaidActivity.class);
        sheet(prepaid, R.id.refill_gbs, R.id.creditCard, RefillCreditActivity.class);
        go(prepaid, R.id.notifications, MyMessagesActivity.class);
        // A paid renewal reloads the details without doubling the rows.
        shadowOf(prepaid).receiveResult(renew, Activity.RESULT_OK, null);
        Servers.waitFor(() -> prepaid.loadedSteps == 2);
        assertEquals(3, info.getChildCount());

        // Office's details show the other button set: notifications leads to the plan change
        // screen and notifications_2 to messages.
        MyAccountDetailsActivity postpaid = details(opened(my, rv, 1, MyAccountDetailsActivity.class));
        go(postpaid, R.id.renew, RenewPostPaidActivity.class);
        go(postpaid, R.id.refill_gbs, RefillPostPaidActivity.class);
        go(postpaid, R.id.notifications, ChangePlanActivity.class);
        go(postpaid, R.id.notifications_2, MyMessagesActivity.class);
        assertTrue(go(postpaid, R.id.my_services, MyServicesActivity.class).getBooleanExtra("isPostpaid", false));
    }

    /** Job 4: account password reset from the add-account screen, by account type. */
    @Test
    public void accountPasswordReset() {
        // A session with profile 1 and a token, set directly without registering any account.
        session(1, "seed-token-demo");
        MyAccountActivity my = myAccounts();
        AddAccountActivity add = next(my, R.id.fab_add, AddAccountActivity.class);
        ForgotPasswordActivity reset = next(add, R.id.forgotPassword, ForgotPasswordActivity.class);

        reset.findViewById(R.id.submit).performClick();
        assertEquals(reset.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        ((Spinner) reset.findViewById(R.id.account_type_spinner)).setSelection(1);
        // Lets the spinner's posted selection callback run, so the second field's hint changes
        // before it is checked.
        idle();
        EditText field = reset.findViewById(R.id.forgot_password_field_2);
        assertEquals(reset.getString(R.string.mac_address), field.getHint().toString());
        type(reset, R.id.mobile_number, "03333444");
        field.setText("00:11:22:33:44:55");
        reset.findViewById(R.id.submit).performClick();
        // A successful reset finishes the screen and shows the SMS toast.
        Servers.waitFor(reset::isFinishing);
        assertEquals("Your new account password will be sent by SMS", ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: inbox badge -> account -> messages; open one (read), swipe it away with undo; counts update. */
    @Test
    public void inboxMessagesReadAndSwipedAway() {
        // One account, so the inbox lists one row.
        ownProfile("Phone", "mobile.3g", "3g2024");
        MainAlternateActivity home = home();
        InboxActivity inbox = open(badge(home), InboxActivity.class);
        RecyclerView accounts = rows(inbox, 1);
        // One unread message for that account.
        assertEquals("1", count(accounts));

        accounts.getChildAt(0).performClick();
        Intent toMessages = started(inbox, MyMessagesActivity.class);
        MyMessagesActivity messages = open(toMessages, MyMessagesActivity.class);
        RecyclerView list = rows(messages, 1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_message_unread).getVisibility());

        tap(list, row);
        Intent toDetails = started(messages, MyMessageDetailsActivity.class);
        MyMessageDetailsActivity details = open(toDetails, MyMessageDetailsActivity.class);
        // The details screen marks the message read and sets RESULT_OK; the test passes that
        // result back to the list, which reloads.
        Servers.waitFor(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK);
        shadowOf(messages).receiveResult(toDetails, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.row_message_unread).getVisibility());

        swipe(list, row);
        tap(list, row.findViewById(R.id.txt_undo));
        assertEquals(1, list.getAdapter().getItemCount());
        swipe(list, row);
        tap(list, row.findViewById(R.id.txt_delete));
        Servers.waitFor(() -> !busy(messages));
        assertEquals(0, list.getAdapter().getItemCount());
        // The server agrees that account 1003 has no messages left.
        assertEquals(0, new ApiClient(messages).getNotificationMessages(1003).getMessages().size());

        // The list screen reports the change with RESULT_OK; passing that to the inbox makes it
        // reload and show a count of zero.
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        shadowOf(inbox).receiveResult(toMessages, Activity.RESULT_OK, null);
        Servers.waitFor(() -> accounts.getChildCount() == 1 && "0".equals(count(accounts)));
    }

    /** The inbox shows its content with the server's message when the server refuses the list. */
    @Test
    public void inboxRefusedShowsContent() {
        // A token the server rejects, so the inbox request is refused.
        session(1, "not-the-token");
        MainAlternateActivity home = home();
        InboxActivity inbox = open(badge(home), InboxActivity.class);
        Servers.waitFor(() -> "Invalid signature".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal still reveals the list rather than leaving the overlay up.
        assertTrue(inbox.findViewById(R.id.recycler_view_list).isShown());
    }

    /** Job 6: refer a friend for one of the profile's accounts; without a profile the screen still opens. */
    @Test
    public void referAFriend() {
        session(-1, "");
        ReferAFriendActivity noProfile = next(home(), R.id.main_refer_a_friend, ReferAFriendActivity.class);
        // Focused when the refused accounts answer shows the content.
        Servers.waitFor(() -> noProfile.findViewById(R.id.spinnerAccount).isFocused());

        session(1, "seed-token-demo");
        MainAlternateActivity home = home();
        // Built with a controller so that the screen can be destroyed later in the test.
        ActivityController<ReferAFriendActivity> screen = Robolectric.buildActivity(ReferAFriendActivity.class,
                go(home, R.id.main_refer_a_friend, ReferAFriendActivity.class)).setup().visible();
        ReferAFriendActivity refer = screen.get();
        MaterialBetterSpinner spinner = refer.findViewById(R.id.spinnerAccount);
        // The account list arrives asynchronously.
        Servers.waitFor(() -> spinner.getAdapter().getCount() > 0);

        refer.findViewById(R.id.btn_refer).performClick();
        String required = refer.getString(R.string.fieldRequired);
        assertEquals(required, spinner.getError().toString());
        assertEquals(required, ((TextInputLayout) refer.findViewById(R.id.input_layout_firstName)).getError().toString());
        // Validation errors stop the send, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        spinner.showDropDown();
        // Lets the drop-down popup lay out before an entry is picked; performCompletion then
        // applies the pick.
        idle();
        spinner.setListSelection(0);
        spinner.performCompletion();
        friend(refer);
        refer.findViewById(R.id.btn_refer).performClick();
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Success", text(dialog.findViewById(R.id.dialog_title)));
        // The success message contains the first name typed into the form.
        assertEquals("Thank you, we will contact Nadia", text(dialog.findViewById(R.id.dialog_message)));
        dialog.findViewById(R.id.dialog_first).performClick();
        // Dismissing with the first button also clears the form.
        assertEquals("", text(refer.findViewById(R.id.input_firstName)));

        // Left while a referral is sent: its answer shows nothing.
        friend(refer);
        // The runnables held back during the click run only after the screen is destroyed, so
        // their answer reaches a screen that is already gone.
        List<Runnable> held = Servers.heldBack(() -> refer.findViewById(R.id.btn_refer).performClick());
        screen.pause().stop().destroy();
        held.forEach(Runnable::run);
        idle();
        // The latest dialog is still the earlier success dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // --- helpers ---

    private static void session(int profileId, String token) {
        // Writes straight into the app's UserSession, with the registered and logged-in flags set
        // as the string true.
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setProfileId(profileId);
        session.setToken(token);
        session.setRegistered("true");
        session.setLoggedIn("true");
    }

    /** A new profile holding the given accounts (name, username, password), made through the app's client. */
    private static void ownProfile(String... accounts) {
        session(-1, "");
        // Arguments come in triples, and the call takes them as name, 1, then accounts[i + 2]
        // before accounts[i + 1], so the password goes before the username.
        for (int i = 0; i < accounts.length; i += 3) {
            AccountResponse r = new ApiClient(RuntimeEnvironment.getApplication()).registerAccount(accounts[i], 1, accounts[i + 2], accounts[i + 1]);
            assertTrue(r.getMessage(), r.getSuccess());
            // The first answer's profile id and token go into the session, so the later
            // registrations are sent with that profile.
            if (i == 0)
                session(r.getProfileId(), r.getToken());
        }
    }

    /** The inbox badge in the home screen's action bar. */
    private static Intent badge(MainAlternateActivity home) {
        // The badge sits in the action bar's custom view, so it is looked up there.
        home.getSupportActionBar().getCustomView().findViewById(R.id.notifications).performClick();
        return started(home, InboxActivity.class);
    }

    private static MainAlternateActivity home() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first intent that the splash screen starts is opened as the home screen.
        return open(shadowOf(splash).getNextStartedActivity(), MainAlternateActivity.class);
    }

    /** Home -> My Account, which validates the stored profile first. */
    private static MyAccountActivity myAccounts() {
        MainAlternateActivity home = home();
        return next(home, R.id.main_my_account, MyAccountActivity.class);
    }

    private static void addAccount(MyAccountActivity my, Intent toAdd, AddAccountActivity add, String name, String username, String password) {
        // Fills in and sends the add form, waits until the screen finishes with RESULT_OK, then
        // hands that result to the accounts list, which reloads.
        type(add, R.id.add_account_name, name);
        type(add, R.id.add_account_username, username);
        type(add, R.id.add_account_password, password);
        add.findViewById(R.id.add_account_btn).performClick();
        Servers.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(my).receiveResult(toAdd, Activity.RESULT_OK, null);
    }

    private static MyAccountDetailsActivity details(Intent intent) {
        MyAccountDetailsActivity details = open(intent, MyAccountDetailsActivity.class);
        Servers.waitFor(() -> details.loadedSteps == 2);
        return details;
    }

    /** Picks a payment method in the bottom sheet and returns the screen it starts. */
    private static Intent sheet(Activity from, int button, int itemId, Class<?> next) {
        from.findViewById(button).performClick();
        idle();
        AbsListView grid = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Scans every sheet item and clicks the one whose menu id matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((MenuItem) grid.getAdapter().getItem(i)).getItemId() == itemId)
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
        idle();
        return started(from, next);
    }

    private static Intent started(Activity from, Class<?> type) {
        // peek does not consume the intent; getNextStartedActivity then takes it off the queue, so
        // each start is checked exactly once.
        Servers.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup runs create, start and resume, and visible attaches the window so the views are
        // laid out, which the touch helpers and the isShown checks need.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view_list);
        // Both the adapter's count and the laid-out children must match, so the rows exist before
        // they are tapped.
        Servers.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        idle();
        return rv;
    }

    /** Taps row i of the list and returns the screen it starts. */
    private static Intent opened(Activity from, RecyclerView rv, int i, Class<?> next) {
        tap(rv, rv.getChildAt(i));
        return started(from, next);
    }

    private static String count(RecyclerView accounts) {
        return text(accounts.getChildAt(0).findViewById(R.id.count));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, int id, Class<T> type) {
        return open(go(from, id, type), type);
    }

    private static Intent go(Activity from, int id, Class<?> next) {
        from.findViewById(id).performClick();
        return started(from, next);
    }

    /** Whether a loading overlay (lib LoadingView) is up over the screen. */
    static boolean busy(Activity activity) {
        return busy(activity.getWindow().getDecorView());
    }

    private static boolean busy(View view) {
        // Depth-first search of the view tree; isShown is true only when the overlay and all of
        // its ancestors are visible.
        if (view instanceof lib.ui.widget.loading.overlay.LoadingView)
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (busy(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    /** Fills the referral form. */
    private static void friend(ReferAFriendActivity refer) {
        type(refer, R.id.input_firstName, "Nadia");
        type(refer, R.id.input_lastName, "Saab");
        type(refer, R.id.input_landLine, "01999999");
        type(refer, R.id.input_mobileNumber, "03999999");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running every task that is posted or
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Every event in a gesture shares one down time, and that shared time is what ties the
        // events together as one gesture.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the row sideways across most of the list. */
    private static void swipe(RecyclerView rv, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, MotionEvent.ACTION_DOWN, 10, y, down);
        for (int i = 1; i <= 10; i++)
            touch(rv, MotionEvent.ACTION_MOVE, 10 + i * rv.getWidth() * 0.08f, y, down);
        touch(rv, MotionEvent.ACTION_UP, 10 + rv.getWidth() * 0.8f, y, down);
        idle();
    }

    /** A tap at the centre of the target, dispatched to the list that holds it. */
    private static void tap(RecyclerView rv, View target) {
        int[] a = new int[2], b = new int[2];
        target.getLocationInWindow(a);
        rv.getLocationInWindow(b);
        // Converts window coordinates to the list's own: a 200 by 50 target at (100, 300) inside a
        // list at (0, 200) is hit at (200, 125).
        float x = a[0] - b[0] + target.getWidth() / 2f, y = a[1] - b[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, MotionEvent.ACTION_DOWN, x, y, down);
        // A down and an up at one point, with one down time, make a click rather than a drag.
        touch(rv, MotionEvent.ACTION_UP, x, y, down);
        idle();
    }
}
