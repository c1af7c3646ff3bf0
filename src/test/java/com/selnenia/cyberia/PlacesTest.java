/*
 * Robolectric tests that drive the app from the splash screen through the home screen into the
 * news, products and reseller screens, then check their views, dialogs and the intents they start.
 * Each screen is reached for real: fromHome builds the splash, follows the intent it starts to the
 * home activity and clicks a button there, and later screens are built from each started intent by
 * next. GPS state is staged in the shadow LocationManager through gps and fix before a screen
 * reads it. Permissions are either granted on the shadow application or answered through Dexter's
 * screen with answerDexter. Rows, adapters and maps are polled for through Servers.waitFor rather
 * than read at once.
 */
package com.selnenia.cyberia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.karumi.dexter.DexterActivity;
import com.selnenia.cyberia.ui.LocationActivity;
import com.selnenia.cyberia.ui.LocationCityActivity;
import com.selnenia.cyberia.ui.LocationDetailActivity;
import com.selnenia.cyberia.ui.NewsActivity;
import com.selnenia.cyberia.ui.NewsDetailActivity;
import com.selnenia.cyberia.ui.OurProductsActivity;
import com.selnenia.cyberia.ui.SplashActivity;
import com.selnenia.cyberia.ui.WebActivity;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: news, our products, and finding resellers (list, nearest, map) from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Its shadow holds the one queue of started activities that every helper reads, and each
     * getNextStartedActivity removes one intent, so a test must take intents in the order the
     * clicks started them.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, before any activity is built.
        Servers.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newsItemOpensItsDetailOrItsLink() {
        NewsActivity news = fromHome(R.id.main_news, NewsActivity.class);
        row(news, 2).performClick(); // no image, no link
        // next asserts that the click started NewsDetailActivity and builds that activity from the
        // same intent, so the detail gets the row's extras.
        NewsDetailActivity detail = next(NewsDetailActivity.class);
        assertEquals("Holiday opening hours", text(detail.findViewById(R.id.title)));
        assertTrue(text(detail.findViewById(R.id.long_description)).startsWith("Shops close at 13:00"));
        assertTrue(detail.findViewById(R.id.long_description).isShown()); // not left loading

        row(news, 1).performClick(); // has a redirection link
        // Only the intent is checked here; WebActivity itself is never built.
        Intent web = nextIntent(WebActivity.class);
        assertEquals("https://example.com/stub/coverage", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("title"));
    }

    @Test
    public void productRowOpensItsPage() {
        OurProductsActivity products = fromHome(R.id.main_our_products, OurProductsActivity.class);
        assertEquals("Wireless router", text(row(products, 0).findViewById(R.id.title)));
        ImageView picture = row(products, 1).findViewById(R.id.image);
        // The test waits for row 1's picture before clicking it, and then proves that a row with a
        // picture but no page still starts nothing.
        Servers.waitFor(() -> picture.getDrawable() != null);
        row(products, 1).performClick(); // no web page: nothing opens
        assertNull(shadowOf(app).getNextStartedActivity());
        row(products, 0).performClick();
        Intent web = nextIntent(WebActivity.class);
        assertEquals("https://example.com/stub/products/router", web.getStringExtra("url"));
        assertEquals("Our Products", web.getStringExtra("title"));
    }

    @Test
    public void cityListsItsResellersWithDistanceAndOpensTheirDialog() {
        // Permission and a fix are set before the city opens, so the distance column can be
        // filled; the pattern accepts text such as "7.42km".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true, fix(33.8938, 35.5018));
        // Positions, as tapped: second governorate, its first caza, then that caza's second city.
        LocationCityActivity city = openCity(1, 0, 1); // Mount Lebanon > Metn > Antelias
        assertEquals("Antelias", city.getSupportActionBar().getTitle());
        View reseller = row(city, 0);
        assertEquals("Antelias Mobile Shop", text(reseller.findViewById(R.id.title)));
        assertTrue(text(reseller.findViewById(R.id.distance)).matches("[0-9]+\\.[0-9]+km"));

        reseller.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Antelias Mobile Shop", text(dialog.findViewById(R.id.dialog_title)));
        assertEquals("Highway, Antelias", text(dialog.findViewById(R.id.dialog_message)));
        // The dial intent is taken before the directions button is pressed, so each
        // getNextStartedActivity reads the intent of the click just before it.
        dialog.findViewById(R.id.dialog_extra).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:04500001", call.getDataString());
        dialog.findViewById(R.id.dialog_first).performClick();
        Intent directions = shadowOf(app).getNextStartedActivity();
        // The directions URI ends with the reseller's latitude and longitude, and pressing this
        // button also closes the dialog.
        assertTrue(directions.getDataString().endsWith("daddr=33.9143,35.5886"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nearestAsksPermissionThenMapsTheNearestResellers() {
        // GPS is on with a fix, but no permission is granted yet, so the first click must ask for
        // it with request code 1.
        gps(true, fix(33.8556, 35.5428)); // at Hazmieh
        LocationActivity locate = fromHome(R.id.main_locate_us, LocationActivity.class);
        locate.findViewById(R.id.btn_nearest).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(locate).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Under Robolectric the request also starts the system permission activity; taking it here
        // keeps it from being read as a screen opened after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Denied: nothing opens.
        locate.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivering the granted result opens nothing by itself, so the button is clicked again.
        locate.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        locate.findViewById(R.id.btn_nearest).performClick();
        LocationCityActivity city = next(LocationCityActivity.class);
        // The city screen asks for permission once more through Dexter; allowing lets it place the
        // nearest resellers on the map.
        answerDexter(true);
        List<Marker> markers = map(city).getMarkers();
        // Five markers are expected, and the first one sits exactly on the fix, within 1e-9
        // degrees of its latitude.
        Servers.waitFor(() -> markers.size() == 5);
        assertEquals("Hazmieh Connect", markers.get(0).getTitle());
        assertEquals(33.8556, markers.get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void mapShowsTheCityResellersEvenWhenLocationIsDenied() {
        // Nothing is granted in this test, and Dexter is denied below, so the markers must come
        // from the city's own resellers.
        LocationCityActivity city = openCity(0, 0, 0); // Beirut > Beirut > Achrafieh
        row(city, 1); // the list has the city's two resellers
        shadowOf(city).clickMenuItem(R.id.action_map);
        answerDexter(false);
        GoogleMap map = map(city);
        Servers.waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("Sassine Phones", map.getMarkers().get(0).getTitle());

        // Marker 1 is the second reseller, in the same order as the list, whose phone appears as
        // the dialog's extra text.
        map.clickMarker(map.getMarkers().get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("East Side Computers", text(dialog.findViewById(R.id.dialog_title)));
        assertEquals("01200002", text(dialog.findViewById(R.id.dialog_extra)));
        dialog.findViewById(R.id.dialog_extra).performClick(); // no call permission: the dialer opens
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.dialog_second).performClick();
        assertFalse(dialog.isShowing());

        // Going back to the list keeps the same first reseller as before the switch to the map.
        shadowOf(city).clickMenuItem(R.id.action_list);
        assertEquals("Sassine Phones", text(row(city, 0).findViewById(R.id.title)));
    }

    @Test
    public void dividerFillsTheGapAboveTheNextReseller() throws Exception {
        // The list is reached as the parent of row 1, which also ensures the city has at least two
        // rows.
        RecyclerView list = (RecyclerView) row(openCity(0, 0, 0), 1).getParent();
        // Reads the private field "divider" by reflection, so renaming that field breaks this
        // test.
        Field divider = DividerItemDecoration.class.getDeclaredField("divider");
        divider.setAccessible(true);
        list.draw(new Canvas()); // the divider keeps the bounds it was drawn at last, above the last row
        int top = list.getChildAt(list.getChildCount() - 1).getTop();
        // The divider sits in the gap above each following row, so after drawing, its bottom must
        // match the top of the last row; for example, a last row with top 240 needs bounds.bottom
        // 240.
        assertEquals(top, ((Drawable) divider.get(list.getItemDecorationAt(0))).getBounds().bottom);
    }

    /** GPS off: the dialog leads to the settings; back with GPS on, the nearest screen opens. */
    @Test
    public void gpsOffLeadsToSettingsAndBackToNearest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted, so turning GPS off is the only reason for the dialog.
        gps(false, null);
        LocationActivity locate = fromHome(R.id.main_locate_us, LocationActivity.class);
        locate.findViewById(R.id.btn_nearest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is off. Turn it on to find the nearest reseller?", text(dialog.findViewById(android.R.id.message)));
        // peek looks at the queue without removing anything, proving that no activity has started
        // before the dialog is answered.
        assertNull(shadowOf(app).peekNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.waitFor(() -> true);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // The result is delivered to the locate screen as if the settings screen had returned.
        shadowOf(locate).receiveResult(settings, Activity.RESULT_CANCELED, null); // still off
        assertNull(shadowOf(app).getNextStartedActivity());
        locate.findViewById(R.id.btn_nearest).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.waitFor(() -> true);
        settings = shadowOf(app).getNextStartedActivity();
        gps(true, null);
        // The same RESULT_CANCELED now opens the nearest screen, which shows that the screen
        // checks whether GPS is on rather than the result code.
        shadowOf(locate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        nextIntent(LocationCityActivity.class);
    }

    /** No fix yet: the server's refusal is shown, and the map and list opened then stay empty. */
    @Test
    public void nearestWithoutAFixLeavesEmptyMapAndList() {
        // GPS is on and both permissions are granted, but with no last known fix the nearest
        // request is refused and the refusal is shown as a toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(true, null);
        LocationActivity locate = fromHome(R.id.main_locate_us, LocationActivity.class);
        locate.findViewById(R.id.btn_nearest).performClick();
        LocationCityActivity city = next(LocationCityActivity.class);
        Servers.waitFor(() -> "Your position is unknown".equals(ShadowToast.getTextOfLatestToast()));
        // No fragment was put in the content container after the refusal.
        assertNull(city.getSupportFragmentManager().findFragmentById(R.id.content));

        shadowOf(city).clickMenuItem(R.id.action_list);
        Servers.waitFor(() -> true);
        RecyclerView list = city.findViewById(R.id.recycler_view_list);
        assertTrue(list.isShown());
        // The list view is shown but has no adapter, because no resellers arrived.
        assertNull(list.getAdapter());
        shadowOf(city).clickMenuItem(R.id.action_map);
        GoogleMap map = map(city);
        Servers.waitFor(() -> true);
        assertTrue(map.getMarkers().isEmpty());
    }

    // ---- helpers ----

    private <T extends Activity> T fromHome(int button, Class<T> type) {
        // The splash screen names the home activity only through the intent it starts, so that
        // intent is read and used to build the home screen, carrying any extras along.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(classOf(main), main).setup().get();
        home.findViewById(button).performClick();
        return next(type);
    }

    /**
     * Resolves the activity class named in an intent's component; a missing class becomes an
     * AssertionError, so callers need no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Locate us > governorate > caza > city, by positions, as the user taps them. */
    private LocationCityActivity openCity(int group, int child, int cityPosition) {
        // Reaches a city the way a user does: the locate screen, a governorate group, a caza
        // child, then a city row on the detail screen.
        LocationActivity locate = fromHome(R.id.main_locate_us, LocationActivity.class);
        ExpandableListView list = locate.findViewById(R.id.locationList);
        Servers.waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(group);
        Servers.waitFor(() -> true);
        // Turns the packed group/child position into a flat list position; the view index
        // subtracts the first visible position, since getChildAt counts only visible children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        LocationDetailActivity detail = next(LocationDetailActivity.class);
        row(detail, cityPosition).performClick();
        return next(LocationCityActivity.class);
    }

    /**
     * Removes the next started intent and fails unless it names the given class; it throws if no
     * activity was started.
     */
    private Intent nextIntent(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().visible().get();
    }

    /** The row at a position of the screen's list, once the list has it. */
    private static View row(Activity activity, int position) {
        // Polls until the list exists and has bound a view holder at that position, then looks
        // both up again to return the row's view.
        Servers.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view_list);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets both the GPS provider state and its last known location; tests pass null where they
     * need no fix.
     */
    private void gps(boolean on, Location fix) {
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Only latitude and longitude are set, under the GPS provider's name.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The permission screen Dexter opens: the user allows or denies all it asks for. */
    private void answerDexter(boolean allow) {
        // Waits until some activity start is pending, then asserts it is Dexter's and builds it so
        // that it makes its own permission request.
        Servers.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextIntent(DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Dexter's request starts the system permission activity, which is removed here so that
        // later intent checks in the test see only the app's screens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        if (allow)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        // One result for each permission asked, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The map the screen's map fragment was handed. */
    private static GoogleMap map(Activity activity) {
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        Servers.waitFor(() -> ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map) != null);
        ((SupportMapFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        Servers.waitFor(() -> map[0] != null);
        return map[0];
    }
}
