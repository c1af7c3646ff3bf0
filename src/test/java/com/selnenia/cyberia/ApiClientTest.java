/*
 * Tests ApiClient's calls and the UserSession store under Robolectric. One test makes real signed
 * calls against the API server that Servers.start brings up and checks the filled models. The
 * others point a client, through at(), at a local HttpServer whose status and answer the test sets
 * and which keeps every request body in arrival order. That lets the tests check the failure
 * states and which fields are left out of a body. setUp starts both servers before every test and
 * tearDown stops the local one. The last test plants old-format values, lets UserSession carry
 * them over, then reads the raw preferences file.
 */
package com.selnenia.cyberia;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.BaseModel;
import com.selnenia.cyberia.data.model.GetProfile;
import com.selnenia.cyberia.data.model.Login;
import com.selnenia.cyberia.data.model.Profile;
import com.selnenia.cyberia.data.model.Register;
import com.selnenia.cyberia.data.model.Settings;
import com.selnenia.cyberia.storage.EncryptedPrefs;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 3: ApiClient against the API stand-in, its failure states and body rules; the session store. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Context app;
    /** A local server that keeps each request body and answers with status and answer. */
    private HttpServer local;
    /**
     * Filled on the server's handler thread and read on the test thread, so it is a concurrent
     * list; body(i) reads it by index, and i matches the order of the calls because each call
     * returns only after its answer arrives.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * The status and answer are set by the test thread and read by the handler thread, hence
     * volatile; each request gets whatever they hold when it arrives.
     */
    private volatile int status = 200;
    private volatile String answer = "{\"Success\":true}";

    @Before
    public void setUp() throws Exception {
        // Runs before the local server is made, so each test starts with the API server up and the
        // session stores reset.
        Servers.start();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port on loopback, which localBase reads back; a
        // backlog of 0 takes the system default.
        local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so one handler records and answers all requests,
        // whatever endpoint the client calls.
        local.createContext("/", ex -> {
            // The whole body is read before the headers are sent, so the recorded text is the
            // complete request.
            sent.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length of the UTF-8 answer as the content length, not the
            // length of the string.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        local.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once, freeing the port before the next test creates a new server.
        local.stop(0);
    }

    @Test
    public void signedCallsToTheStandInSucceedAndFillTheirModels() {
        ApiClient api = new ApiClient(app);
        // A base-36 nanoTime suffix makes the username and email new on each run, so registering
        // never clashes with an earlier profile.
        String n = Long.toString(System.nanoTime(), 36);
        // Mixed case: the stand-in accepts the signature only if it was built from the lower-cased
        // username and password.
        String user = "Api" + n, pass = "PassWord1";
        // A final -1 leaves ProfileId out of the body, as noValueMarkersLeaveTheirFieldsOut
        // checks.
        Register reg = api.registerProfile("Ann", "Lee", user, "03123456", "01/02/1990", "2",
                "Api." + n + "@Example.com", pass, -1);
        // State 1 is the answered-and-read case, unlike the 0, -1 and -2 checked in
        // failedCallsReportTheirState.
        assertEquals(1, reg.getTypeOfState());
        assertTrue(reg.getMessage(), reg.getSuccess());
        assertTrue(reg.getProfileId() > 0);

        // Signed with (profile id, "ProfileGETInfo", token) from the arguments.
        GetProfile got = api.getProfile(reg.getProfileId(), reg.getToken());
        assertTrue(got.getMessage(), got.getSuccess());
        assertEquals(user, got.getUserName());
        assertEquals("01/02/1990", got.getBirthDate());
        assertEquals(2, got.getGender());

        // Signed with the session's token and profile id.
        UserSession.getInstance(app).setProfileId(reg.getProfileId());
        UserSession.getInstance(app).setToken(reg.getToken());
        Profile accounts = api.getProfileAccounts();
        assertEquals(1, accounts.getTypeOfState());
        assertTrue(accounts.getMessage(), accounts.getSuccess());
        // A profile just made by registerProfile holds no accounts yet.
        assertTrue(accounts.getAccounts().isEmpty());

        // Signed with fixed texts.
        Settings settings = api.getSettings();
        assertTrue(settings.getMessage(), settings.getSuccess());
        assertNotNull(settings.getVat());
        BaseModel forgot = api.accountForgotPassword(9, "03111222", "01234567");
        assertEquals(1, forgot.getTypeOfState());
        assertTrue(forgot.getMessage(), forgot.getSuccess());
    }

    @Test
    public void failedCallsReportTheirState() throws Exception {
        // No context: a fresh model, state untouched.
        Login none = new ApiClient(null).login("demo", "Demo1234");
        assertEquals(0, none.getTypeOfState());
        assertNull(none.getToken());

        // Answered, but not with 200: -1.
        ApiClient api = new ApiClient(at(localBase()));
        // Any status other than 200 should give -1 even though the body is valid JSON.
        status = 500;
        assertEquals(-1, api.getSettings().getTypeOfState());

        // 200 with a body that is not JSON: -2.
        status = 200;
        answer = "<html>Service unavailable</html>";
        Settings unreadable = api.getSettings();
        assertEquals(-2, unreadable.getTypeOfState());
        // When the body can't be parsed, no field is filled, so getters stay null.
        assertNull(unreadable.getPhoneNumber());
    }

    @Test
    public void noValueMarkersLeaveTheirFieldsOut() throws Exception {
        // The seven calls below are recorded in order; body(0) to body(6) refer to them by that
        // position.
        ApiClient api = new ApiClient(at(localBase()));
        api.registerProfile("Ann", "Lee", "ann", "03123456", "01/02/1990", "2", "a@b.cd", "pw", -1);
        api.registerProfile("Ann", "Lee", "ann", "03123456", "01/02/1990", "2", "a@b.cd", "pw", 7);
        api.registerAccount("Home", 3, "adsl2024", "home.adsl");
        // Set only after the registerProfile and registerAccount calls, so those bodies are built
        // without this session; the refill, renew and vasSubscribe calls after it run with it.
        UserSession.getInstance(app).setProfileId(5);
        UserSession.getInstance(app).setToken("t");
        // "-1" as the PIN is the no-value marker: body(3) has no Pin but keeps AccountTypeId 201.
        api.refill(201, "-1", 1001);
        api.refill(201, "5000600070008000", 1001);
        // Both markers here, "-1" PIN and -1 type, so body(5) carries neither Pin nor
        // AccountTypeId.
        api.renew("-1", 1001, -1);
        // Only the first PIN is a marker: body(6) drops Pin1, keeps Pin2, and takes ProfileId 5
        // from the session set above.
        api.vasSubscribe(9, "-1", "9000000000000001", 1001);
        assertEquals(7, sent.size());

        assertFalse(body(0).has("ProfileId"));
        assertEquals(7, body(1).getInt("ProfileId"));
        // registerAccount ran before the session was set, and its body carries ProfileId 0 instead
        // of leaving the field out.
        assertEquals(0, body(2).getInt("ProfileId"));
        assertFalse(body(3).has("Pin"));
        assertEquals(201, body(3).getInt("AccountTypeId"));
        assertEquals("5000600070008000", body(4).getString("Pin"));
        assertFalse(body(5).has("Pin"));
        assertFalse(body(5).has("AccountTypeId"));
        assertFalse(body(6).has("Pin1"));
        assertEquals("9000000000000001", body(6).getString("Pin2"));
        assertEquals(5, body(6).getInt("ProfileId"));
    }

    @Test
    public void userSessionKeepsItsValuesEncrypted() {
        // Values of the legacy store are carried over on first use.
        EncryptedPrefs legacy = new EncryptedPrefs(app, "cyberia_prefs_sec", AppUtils.getDefaultPassword(app), true);
        legacy.putString("profileId", "77");
        legacy.putString("token", "legacy-token");
        // A value stored before each value had its own IV is still read.
        new EncryptedPrefs(app, "cyberia_prefNew", AppUtils.getDefaultPassword(app), true).putString("isRegistered", "true");
        UserSession session = UserSession.getInstance(app);
        assertEquals("true", session.getRegistered());
        assertEquals(77, session.getProfileId());
        assertEquals("legacy-token", session.getToken());
        // Once carried over, the value is gone from the legacy store.
        assertNull(legacy.getString("token"));
        // With nothing stored, logged-in reads as "false" and the push id flag as unset.
        assertEquals("false", session.getLoggedIn());
        assertFalse(session.isPushRegIdSet());

        String token = "tok-" + System.nanoTime();
        session.setProfileId(42);
        session.setToken(token);
        session.setLoggedIn("true");
        session.setRegistered("true");
        session.setPushRegId(true);

        Servers.start(); // drops the static stores: what follows is read back from the file
        session = UserSession.getInstance(app);
        assertEquals(42, session.getProfileId());
        assertEquals(token, session.getToken());
        assertEquals("true", session.getLoggedIn());
        assertEquals("true", session.getRegistered());
        assertTrue(session.isPushRegIdSet());

        // Reads the file with plain SharedPreferences, past any decryption, to see what is really
        // stored.
        Map<String, ?> raw = app.getSharedPreferences("cyberia_prefNew", Context.MODE_PRIVATE).getAll();
        assertFalse(raw.isEmpty());
        for (Map.Entry<String, ?> e : raw.entrySet()) {
            // No stored key may be one of the plain value names.
            assertFalse(e.getKey(), e.getKey().matches("profileId|token|isLoggedIn|isRegistered|setPushRegId"));
            String value = String.valueOf(e.getValue());
            // No stored value may show the plain profile id, "true", or the token.
            assertFalse(value, value.equals("42") || value.equals("true") || value.contains(token));
        }
        // Four of the values are "true", yet no two are stored alike.
        assertEquals(raw.size(), new HashSet<>(raw.values()).size());
    }

    /**
     * The trailing slash makes endpoint paths append directly after the port.
     */
    private String localBase() {
        return "http://127.0.0.1:" + local.getAddress().getPort() + "/";
    }

    /**
     * Parses the i-th recorded request body.
     */
    private JSONObject body(int i) throws Exception {
        return new JSONObject(sent.get(i));
    }

    /** The application, with base_url pointing elsewhere. */
    private Context at(String baseUrl) {
        // Overrides only getString for base_url; every other id goes to the app's resources.
        // Context.getString reads through getResources(), so both ways of reading base_url see the
        // new value.
        Resources r = app.getResources();
        Resources moved = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.base_url ? baseUrl : super.getString(id);
            }
        };
        // Wraps the application so everything except getResources() behaves as the app.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return moved;
            }
        };
    }
}
