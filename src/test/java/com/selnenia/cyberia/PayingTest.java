/*
 * Drives the paying screens under Robolectric, each opened from MyAccountDetailsActivity the way
 * its buttons open them. State is checked through ApiClient calls to the same server the screens
 * use. signIn makes a profile holding both seed accounts and stores its session before each test,
 * with payments set to decline. The helpers play the user: they tap a button, pick from the bottom
 * sheet, open the screen asked for with its request code, choose a plan, confirm and press Done.
 * payOnPage follows the payment page's redirect as a browser would. Servers.heldBack and the
 * AsyncTask executor override hold background work so a test can leave a screen or tap before data
 * arrives.
 */
package com.selnenia.cyberia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.Account;
import com.selnenia.cyberia.data.model.AccountResponse;
import com.selnenia.cyberia.data.model.RenewalPlanType;
import com.selnenia.cyberia.data.model.Service;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.*;
import com.selnenia.cyberia.ui.p.ConfirmDialog;
import com.selnenia.cyberia.ui.p.InformDialog;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refill, renew, change plan, the card payment page and services, each reached from an account's
 * details screen as the app opens it, against the API stand-in (seed accounts 1001 ADSL prepaid,
 * 1002 Wimax postpaid). Each prepaid card is used by one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class PayingTest {
    /**
     * Seed account ids and the parental-control service type id; PARENTAL also serves as the
     * accountTypeId on a service's payment intent.
     */
    private static final int ADSL = 1001, WIMAX = 1002, PARENTAL = 15060;
    private Application app;
    private ApiClient api;
    private Account adsl, wimax;

    @Before
    public void signIn() {
        Servers.start();
        // Payments decline unless a test turns them on; the flag is static on the server, so it is
        // set before each test and reset after.
        ApiServer.setPaymentsSucceed(false);
        app = RuntimeEnvironment.getApplication();
        api = new ApiClient(app);
        // A new profile holding both seed accounts, stored as AddAccountActivity stores it.
        AccountResponse home = api.registerAccount("Home", 1, "adsl2024", "home.adsl");
        UserSession.getInstance(app).setProfileId(home.getProfileId());
        UserSession.getInstance(app).setToken(home.getToken());
        api.registerAccount("Office", 2, "wimax2024", "office.wimax");
        // adsl and wimax stay null if the profile's accounts lack the seed ids.
        for (Account a : api.getProfileAccounts().getAccounts()) {
            if (a.getAccountId() == ADSL) adsl = a;
            if (a.getAccountId() == WIMAX) wimax = a;
        }
    }

    @After
    public void declinePayments() {
        ApiServer.setPaymentsSucceed(false);
        // Also resets the unreadable endpoint, so a failed test leaves no forced failure behind.
        ApiServer.setUnreadable(null);
    }

    @Test
    public void refillByCreditCardGoesToThePaymentPageWhichDeclinesByDefault() throws Exception {
        MyAccountDetailsActivity details = tap(adsl, R.id.refill_gbs);
        // ADSL is prepaid, so refill asks how to pay first; the postpaid Wimax refill skips this
        // sheet.
        chooseFromSheet(R.id.creditCard);
        RefillCreditActivity refill = openPlans(details, RefillCreditActivity.class, 1);
        choose(refill, 1); // Extra 20 GB
        MaterialBetterSpinner quantity = refill.findViewById(R.id.spinnerQuantity);
        assertEquals(View.VISIBLE, quantity.getVisibility());
        refill.findViewById(R.id.btn_next).performClick();
        // Next with a plan but no quantity shows the quantity error and starts nothing.
        assertEquals(refill.getString(R.string.Error_quantity), String.valueOf(quantity.getError()));
        assertNull(shadowOf(refill).getNextStartedActivityForResult());

        // Position 1 of the quantity list is "2".
        quantity.getOnItemClickListener().onItemClick(null, null, 1, 1); // "2"
        refill.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(refill).getNextStartedActivityForResult();
        // 101 is the payment page's request code; the intent carries the quantity and the chosen
        // plan's type, 202 for Extra 20 GB.
        assertEquals(101, pay.requestCode);
        assertEquals(2, pay.intent.getIntExtra("quantity", 0));
        assertEquals(202, pay.intent.getIntExtra("accountTypeId", 0));

        // Traffic is read before paying, since a declined payment must leave it unchanged.
        float extra = api.getConsumption(ADSL).getRemainingAdditionalTraffic();
        InformDialog outcome = payOnPage(pay.intent);
        assertEquals("Failure", text(outcome, R.id.dialog_title));
        assertEquals("The payment was declined", text(outcome, R.id.dialog_message));
        assertEquals(extra, api.getConsumption(ADSL).getRemainingAdditionalTraffic(), 0.001);
        // The refill screen finishes with RESULT_OK once the payment page returns OK, even for a
        // declined payment.
        shadowOf(refill).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertFinishedOk(refill);
    }

    @Test
    public void refillPostpaidAfterConfirmAddsTheTraffic() {
        float extra = api.getConsumption(WIMAX).getRemainingAdditionalTraffic();
        MyAccountDetailsActivity details = tap(wimax, R.id.refill_gbs);
        RefillPostPaidActivity refill = openPlans(details, RefillPostPaidActivity.class, 1);
        choose(refill, 0); // Extra 5 GB
        refill.findViewById(R.id.btn_next).performClick();
        // The confirm dialog shows the plan name and total before anything is sent.
        confirm("Renewal of Extra 5 GB\nTotal: $5.00");
        pressDone("Success");
        assertFinishedOk(refill);
        // Extra 5 GB adds 5 to the remaining additional traffic.
        assertEquals(extra + 5, api.getConsumption(WIMAX).getRemainingAdditionalTraffic(), 0.001);
    }

    /** Left while the refill is sent: its answer opens no dialog over the closed screen. */
    @Test
    public void refillPostpaidLeftWhileSendingShowsNoOutcome() {
        MyAccountDetailsActivity details = tap(wimax, R.id.refill_gbs);
        // Built by hand instead of through openPlans so the controller is kept for pause, stop and
        // destroy.
        ActivityController<RefillPostPaidActivity> refill = Robolectric.buildActivity(RefillPostPaidActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().visible();
        ListView list = refill.get().findViewById(R.id.list);
        Servers.waitFor(() -> list.getAdapter() != null);
        choose(refill.get(), 0);
        refill.get().findViewById(R.id.btn_next).performClick();
        // Confirming starts the send, which is held back, run only after the screen is destroyed,
        // then idled so its result is delivered.
        List<Runnable> sending = Servers.heldBack(() -> confirm("Renewal of Extra 5 GB\nTotal: $5.00"));
        refill.pause().stop().destroy();
        sending.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof InformDialog);
    }

    @Test
    public void refillWithAPrepaidPinAddsTheCardsTraffic() {
        float extra = api.getConsumption(ADSL).getRemainingAdditionalTraffic();
        MyAccountDetailsActivity details = tap(adsl, R.id.refill_gbs);
        chooseFromSheet(R.id.prepaidCard);
        RefillPrepaidActivity refill = open(details, RefillPrepaidActivity.class, 1);
        // Submit with an empty PIN shows the PIN error and sends nothing.
        refill.findViewById(R.id.btn_submit).performClick();
        TextInputLayout layout = refill.findViewById(R.id.input_layout_pin);
        assertEquals(refill.getString(R.string.Error_pin), String.valueOf(layout.getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof InformDialog);
        // This card gives 5 GB, and only this test uses it, since a card can be spent once.
        submitPin(refill, "5000600070008000");
        assertFinishedOk(refill);
        assertEquals(extra + 5, api.getConsumption(ADSL).getRemainingAdditionalTraffic(), 0.001);
    }

    @Test
    public void renewByCreditCardIsPaidOnThePaymentPage() throws Exception {
        int daysLeft = api.getUserInfo(ADSL).getDaysLeft();
        MyAccountDetailsActivity details = tap(adsl, R.id.renew);
        chooseFromSheet(R.id.creditCard);
        RenewCreditActivity renew = openPlans(details, RenewCreditActivity.class, 1);
        choose(renew, 0); // ADSL 2 Mbps
        ((MaterialBetterSpinner) renew.findViewById(R.id.spinnerQuantity)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        renew.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(renew).getNextStartedActivityForResult();
        assertEquals(101, pay.requestCode);
        // ADSL 2 Mbps has type 101 on the payment intent.
        assertEquals(101, pay.intent.getIntExtra("accountTypeId", 0));

        // Turned on only now, so this payment succeeds and the account gains 30 days.
        ApiServer.setPaymentsSucceed(true);
        InformDialog outcome = payOnPage(pay.intent);
        assertEquals("Success", text(outcome, R.id.dialog_title));
        assertEquals(daysLeft + 30, api.getUserInfo(ADSL).getDaysLeft());
        shadowOf(renew).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertFinishedOk(renew);
    }

    @Test
    public void renewPostpaidConfirmsWithThePriceAndRenews() {
        int daysLeft = api.getUserInfo(WIMAX).getDaysLeft();
        MyAccountDetailsActivity details = tap(wimax, R.id.renew);
        RenewPostPaidActivity renew = openPlans(details, RenewPostPaidActivity.class, 1);
        choose(renew, 0);
        renew.findViewById(R.id.btn_next).performClick();
        // Postpaid renew shows the plan's price in the confirm dialog, then renews by 30 days.
        confirm("Renewal of Wimax 4 Mbps - 50 GB\nTotal: $35.00");
        pressDone("Success");
        assertFinishedOk(renew);
        assertEquals(daysLeft + 30, api.getUserInfo(WIMAX).getDaysLeft());
    }

    @Test
    public void renewWithAPrepaidPinExtendsTheAccount() {
        int daysLeft = api.getUserInfo(ADSL).getDaysLeft();
        MyAccountDetailsActivity details = tap(adsl, R.id.renew);
        chooseFromSheet(R.id.prepaidCard);
        RenewPrepaidActivity renew = open(details, RenewPrepaidActivity.class, 1);
        submitPin(renew, "1000200030004000");
        assertFinishedOk(renew);
        assertEquals(daysLeft + 30, api.getUserInfo(ADSL).getDaysLeft());
    }

    @Test
    public void changePlanSendsTheChosenPlan() {
        String current = api.getUserInfo(WIMAX).getAccountType();
        MyAccountDetailsActivity details = tap(wimax, R.id.notifications);
        // On the Wimax details screen the notifications button is labelled change plan and opens
        // ChangePlanActivity.
        assertEquals(details.getString(R.string.changePlan), ((TextView) details.findViewById(R.id.notifications)).getText().toString());
        ChangePlanActivity change = openPlans(details, ChangePlanActivity.class, -1);
        ListAdapter plans = ((ListView) change.findViewById(R.id.list)).getAdapter();
        // Picks plan 1 if plan 0 is the current type, else plan 0, so the change is always to a
        // different plan.
        int other = ((RenewalPlanType) plans.getItem(0)).getDescription().equals(current) ? 1 : 0;
        RenewalPlanType plan = (RenewalPlanType) plans.getItem(other);
        choose(change, other);
        // The confirm text is built from the chosen plan's description and price label.
        String message = "Change Plan To : " + plan.getDescription() + "\nPrice: " + plan.getPriceLabel();
        // An answer that can't be read takes the overlay away, so the user can try again.
        ApiServer.setUnreadable("api_account_change_plan");
        change.findViewById(R.id.btn_next).performClick();
        confirm(message);
        Servers.waitFor(() -> "parsing error".equals(ShadowToast.getTextOfLatestToast()));
        // After an unreadable answer the busy overlay is gone, so Next can be pressed again.
        assertFalse(AccountsTest.busy(change));
        ApiServer.setUnreadable(null);
        change.findViewById(R.id.btn_next).performClick();
        confirm(message);
        pressDone("Success");
        assertTrue(change.isFinishing());
        assertEquals(plan.getDescription(), api.getUserInfo(WIMAX).getAccountType());
    }

    @Test
    public void changePlanLeftWhileSendingShowsNoOutcome() {
        MyAccountDetailsActivity details = tap(wimax, R.id.notifications);
        ActivityController<ChangePlanActivity> screen = Robolectric.buildActivity(ChangePlanActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().visible();
        Servers.waitFor(() -> ((ListView) screen.get().findViewById(R.id.list)).getAdapter() != null);
        choose(screen.get(), 0);
        screen.get().findViewById(R.id.btn_next).performClick();
        // Held back while the confirm button is pressed, so the change is answered only after the
        // screen is destroyed.
        List<Runnable> held = Servers.heldBack(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second).performClick());
        screen.pause().stop().destroy();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof InformDialog);
    }

    @Test
    public void postpaidServicesSwitchParentalControlSubscribeAndUnsubscribe() {
        MyAccountDetailsActivity details = tap(wimax, R.id.my_services);
        MyServicesActivity services = open(details, MyServicesActivity.class, -1);

        MyServiceDetailsActivity parental = openService(services, "Parental control");
        Switch filter = parental.findViewById(R.id.switch_parental_control);
        boolean on = filter.isChecked();
        // The switch sends its change at once; status 2 or 3 follows from whether it was on
        // before.
        filter.performClick();
        Servers.waitFor(() -> shadowOf(parental).getResultCode() == Activity.RESULT_OK);
        assertEquals(on ? 2 : 3, service(WIMAX, PARENTAL).getStatusId());
        filter.performClick();
        // Switching again restores the earlier status.
        Servers.waitFor(() -> service(WIMAX, PARENTAL).getStatusId() == (on ? 3 : 2));

        MyServiceDetailsActivity mailbox = openService(services, "Mailbox");
        TextView subscribe = mailbox.findViewById(R.id.btn_subscribe);
        assertEquals(mailbox.getString(R.string.subscribe), subscribe.getText().toString());
        subscribe.performClick();
        // Subscribing to a postpaid service confirms the total first.
        confirm("Mailbox\nTotal: $2.00");
        pressDone("Success");
        assertFinishedOk(mailbox);
        // Feeding RESULT_OK back makes the services list reload, and the Mailbox row then reads
        // Subscribed.
        shadowOf(services).receiveResult(mailbox.getIntent(), Activity.RESULT_OK, null);
        RecyclerView list = services.findViewById(R.id.recycler_view_list);
        Servers.waitFor(() -> "Subscribed".equals(text(row(list, "Mailbox"), R.id.row_service_status)));

        mailbox = openService(services, "Mailbox");
        TextView unsubscribe = mailbox.findViewById(R.id.btn_subscribe);
        assertEquals(mailbox.getString(R.string.unSubscribe), unsubscribe.getText().toString());
        // Unsubscribe shows no confirm dialog and goes straight to the outcome.
        unsubscribe.performClick();
        pressDone("Success");
        assertFinishedOk(mailbox);
        assertEquals(0, service(WIMAX, 15080).getStatusId());
    }

    @Test
    public void prepaidServiceOffersCardPaymentAndSubscribesWithAPrepaidCard() {
        MyAccountDetailsActivity details = tap(adsl, R.id.my_services);
        MyServicesActivity services = open(details, MyServicesActivity.class, -1);
        MyServiceDetailsActivity parental = openService(services, "Parental control");

        // On a prepaid account, subscribing asks how to pay; the card option opens PaymentActivity
        // with the service type as accountTypeId and a quantity of 1.
        parental.findViewById(R.id.btn_subscribe).performClick();
        chooseFromSheet(R.id.creditCard);
        ShadowActivity.IntentForResult pay = shadowOf(parental).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(101, pay.requestCode);
        assertEquals(PARENTAL, pay.intent.getIntExtra("accountTypeId", 0));
        assertEquals(1, pay.intent.getIntExtra("quantity", 0));

        String expiry = service(ADSL, PARENTAL).getExpiryDate();
        parental.findViewById(R.id.btn_subscribe).performClick();
        chooseFromSheet(R.id.prepaidCard);
        // The prepaid card route opens ServicePrepaidActivity with request code 2.
        ServicePrepaidActivity card = open(parental, ServicePrepaidActivity.class, 2);
        submitPin(card, "9000000000000001");
        assertFinishedOk(card);
        Service after = service(ADSL, PARENTAL);
        // The card turns the service on and moves its expiry date.
        assertNotEquals(0, after.getStatusId());
        assertNotEquals(expiry, after.getExpiryDate());
        shadowOf(parental).receiveResult(card.getIntent(), Activity.RESULT_OK, null);
        assertFinishedOk(parental);
    }

    @Test
    public void servicesRefusedByTheServerShowTheContent() {
        MyAccountDetailsActivity details = tap(wimax, R.id.my_services);
        // Meanwhile the account left the profile (e.g. on another device).
        assertTrue(api.removeAccountFromProfile(WIMAX).getSuccess());
        MyServicesActivity services = open(details, MyServicesActivity.class, -1);
        Servers.waitFor(() -> "This account is not in your profile".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows as a toast while the list stays shown.
        assertTrue(services.findViewById(R.id.recycler_view_list).isShown());
    }

    // ---- helpers ----

    /** The account's details screen, started as MyAccountActivity starts it, with a button tapped once loaded. */
    private MyAccountDetailsActivity tap(Account account, int button) {
        // The account travels as the "account" extra, as MyAccountActivity passes it.
        Intent intent = new Intent(app, MyAccountDetailsActivity.class).putExtra("account", account);
        MyAccountDetailsActivity details = Robolectric.buildActivity(MyAccountDetailsActivity.class, intent).setup().get();
        // loadedSteps reaches 2 once both of the screen's loads are done; buttons tapped before
        // that are not tested here.
        Servers.waitFor(() -> details.loadedSteps == 2);
        details.findViewById(button).performClick();
        return details;
    }

    /** Checks the confirm dialog's text and presses its confirm button. */
    private static void confirm(String message) {
        // Fails unless the latest dialog is a ConfirmDialog with exactly this message;
        // dialog_second is its confirm button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals(message, text(confirm, R.id.dialog_message));
        confirm.findViewById(R.id.dialog_second).performClick();
    }

    /** Starts the screen that `from` asked for, checking its type and request code. */
    private <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // Each screen is set up and made visible before it is returned.
        return Robolectric.buildActivity(type, next.intent).setup().visible().get();
    }

    private void chooseFromSheet(int itemId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.bottom_sheet_gridview);
        ListAdapter items = grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                // Clicks with the adapter's own view for that row and the item id as the row id.
                grid.performItemClick(items.getView(i, null, grid), i, itemId);
                return;
            }
        throw new AssertionError("no item " + itemId);
    }

    /**
     * Opens a plan screen. Next, tapped before its plans load (their request is held back) and
     * again with none chosen, does nothing.
     */
    private <T extends Activity> T openPlans(Activity from, Class<T> type, int requestCode) {
        // Background tasks go to this list instead of running, so the plans are not loaded at the
        // first Next.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T screen = open(from, type, requestCode);
        View next = screen.findViewById(R.id.btn_next);
        next.performClick();
        // The real executor is put back before the held tasks are handed to it, so work they start
        // also runs.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        ListView list = screen.findViewById(R.id.list);
        Servers.waitFor(() -> list.getAdapter() != null);
        next.performClick();
        // Covers both taps of Next, before loading and with no plan chosen: neither starts a
        // screen nor opens a confirm dialog.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        return screen;
    }

    private static void choose(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // Clicks with the adapter's view for that row, and the position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Sends the PIN and presses Done. */
    private void submitPin(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.input_prepaid_pin)).setText(pin);
        // Submit sends the PIN; pressDone then waits for the Success outcome.
        screen.findViewById(R.id.btn_submit).performClick();
        pressDone("Success");
    }

    /** Waits for the outcome dialog, checks its title and presses its button. */
    private static void pressDone(String title) {
        // The outcome comes after a background request, so the latest dialog must be an
        // InformDialog and be showing.
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InformDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is the failure text, so an unexpected title shows why.
        assertEquals(text(dialog, R.id.dialog_message), title, text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.dialog_first).performClick();
    }

    /** Opens the payment page and plays the browser: the signed URL's redirect goes to its WebViewClient. */
    private InformDialog payOnPage(Intent intent) throws Exception {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView web = payment.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL must be the api_payment address followed by the profile id.
        assertTrue(url, url.startsWith(payment.getString(R.string.api_payment) + "ProfileId="));
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location can be read as the server sent
        // them.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String target = page.getHeaderField("Location");
        assertTrue(target, target.startsWith(payment.getString(R.string.return_url)));
        // Hands the return URL to the page's WebViewClient, as the WebView would on that redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target);
        InformDialog outcome = (InformDialog) ShadowDialog.getLatestDialog();
        // The page stays open until the outcome dialog's button is pressed.
        assertFalse(payment.isFinishing());
        outcome.findViewById(R.id.dialog_first).performClick();
        assertFinishedOk(payment);
        return outcome;
    }

    private MyServiceDetailsActivity openService(MyServicesActivity services, String name) {
        RecyclerView list = services.findViewById(R.id.recycler_view_list);
        // The service rows load in the background, so the row is waited for before it is tapped.
        Servers.waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        return open(services, MyServiceDetailsActivity.class, 1);
    }

    private static View row(RecyclerView list, String name) {
        // Only rows the RecyclerView has laid out as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.row_service_name)).getText().toString()))
                return row;
        }
        return null;
    }

    private Service service(int accountId, int serviceTypeId) {
        // Reads the service from the server, not from the screens; null if the account has no
        // service of that type.
        for (Service s : api.getServiceInfo(accountId).getServices())
            if (s.getServiceTypeId() == serviceTypeId) return s;
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Dialog views are looked up through the window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertFinishedOk(Activity screen) {
        // A finishing screen that set RESULT_OK, which its caller gets through onActivityResult.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
