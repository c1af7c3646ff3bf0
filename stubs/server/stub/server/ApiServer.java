/*
 * A stand-in for the provider's API server, not the real thing: it answers the calls of
 * com.selnenia.cyberia.api.ApiClient and the payment page of PaymentActivity from in-memory state
 * loaded from stubs/data/api-seed.json, with the paths of the app's own src/main/res/values/strings_api.xml
 * (base_url, api_*, return_url). The data directory is the system property "stub.data" (default
 * "stubs/data"), the strings file "stub.res"; both relative to the working directory.
 *
 * Every API call is POST with a JSON body and answers HTTP 200 with JSON; logical errors are
 * {"Success":false,"Message":...}. Signatures are lowercase hex SHA-256 of
 * "YOUR_HASH_SALT" + "YOUR_API_KEY" + parts, the parts per call as in ApiClient.
 *
 * JSON keys of the answers, as the app's models read them:
 *   BaseModel:      Success (boolean), Message (String)            - in every answer
 *   Login:          ProfileId (int), Token (String), Code (int: 1 ok, -1 wrong credentials,
 *                   -2 profile not activated; ProfileId and Token are sent with -2 too)
 *   Register:       ProfileId (int), Token (String)
 *   ProfileCommit:  ProfileId (int)
 *   GetProfile:     UserName, FirstName, LastName, Email, MobileNo, BirthDate (String), Gender (int)
 *   Profile:        Accounts (list of Account)
 *   Account:        AccountId (int), AccountName (String), AccountType (String), IconId (int),
 *                   UnreadMessageCount (int)
 *   Settings:       Vat (Float), PhoneNumber (String), Email (String)
 *   News:           Title, ShortDescription, LongDescription, ImageURL, ImageURLSquare,
 *                   URLRedirection (all String)
 *   Product:        Title, ImageURL, WebURL (String)
 *   Reseller:       Name, Address, Phone (String), Latitude, Longitude (Double), Distance (double, km,
 *                   0 when no position was sent)
 *   LocationCity:   CityId (int), CityName (String)
 * Answers may carry extra keys (e.g. Family, QuotaGB on plans); Gson in the app ignores them.
 * Detail, PaymentMethod and Service.IsRenewable are never sent (nothing in the app reads them).
 *
 * Payment page: GET <api_payment>ProfileId=..&AccountId=..&AccountTypeId=..&Quantity=..&ReturnUrl=..
 * &crypto=md5("SIGNING_SALT_PLACEHOLDER"+ProfileId+AccountId+AccountTypeId); it answers 302 to
 * ReturnUrl?success=0|1&code=..&message=..&orderid=.. . Payments fail (success=0) unless a test
 * called ApiServer.setPaymentsSucceed(true); a paid AccountTypeId is a renewal plan (renew Quantity
 * months), a refill plan (Quantity refills) or a service type of the account (subscribe).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final int PARENTAL_CONTROL = 15060;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Gson GSON = new Gson();
    private static volatile boolean paymentsSucceed = false;
    private static volatile String unreadable;

    // ---- state, read from the seed file (field names are the seed's keys) ----
    static class Plan { int AccountTypeId, Family, DownSpeed; String Description, PriceLabel; float Subscription, QuotaGB, GB; double PriceLBP; }
    static class Card { String Pin, Kind; int AccountTypeId; float Price; boolean Used; }
    static class Reseller { int CityId; String Name, Address, Phone; double Latitude, Longitude, Distance; }
    static class Msg { int AccountId, MsgID, StatusId; String MsgDate, MsgText; }
    static class Svc {
        int ServiceTypeId, StatusId, RemainingCycles; String ServiceName, ServiceDescription, PriceLabel, StatusDescription, ExpiryDate;
        float ServicePrice, PriceLBP; boolean IsUnsubscribeAllowed; Integer ExpiresInDays; transient LocalDate until;
    }
    static class Acct {
        int AccountId, Family, PlanId, CycleStartedDaysAgo, ExpiresInDays; String Username, Password, AccountType, CustomerName,
                MobileNumber, PhoneNumber, SimSerial;
        boolean IsPostpaid, IsRefillable, IsRenewable, IsServicesAllowed, IsChangePlanAllowed, IsTrafficMeterVisible;
        float TotalConsumption, RemainingAdditionalTraffic, Balance;
        List<Msg> Messages = new ArrayList<>(); List<Svc> Services = new ArrayList<>(); List<Map<String, String>> Referrals = new ArrayList<>();
        transient LocalDate cycleFrom, cycleTo;
    }
    static class Link { int AccountId, IconId; String AccountName; }
    static class Cred { String Email, Password; }
    static class Prof {
        int ProfileId, Gender; String UserName, Password, FirstName, LastName, Email, MobileNo, BirthDate, Token, PushRegistrationId;
        boolean Active; Integer Code; List<Link> Accounts = new ArrayList<>(); List<Cred> Backups = new ArrayList<>();
    }
    static class Seed {
        JsonObject Settings; JsonArray Ads, News, Products, Locations; List<Reseller> Resellers; List<Plan> RenewalPlans, RefillPlans;
        List<Card> Cards; List<Acct> Accounts; List<Prof> Profiles;
    }

    /** Thrown to answer {"Success":false,"Message":...}. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private final HttpServer server;
    private final Map<String, String> pathToName = new HashMap<>();
    private final Seed seed;
    private final Map<Integer, Prof> profiles = new LinkedHashMap<>();
    private final Map<Integer, Acct> accounts = new LinkedHashMap<>();
    private int nextProfileId = 1, nextOrderId = 1;

    private ApiServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/data"));
        Path res = Paths.get(System.getProperty("stub.res", "src/main/res/values/strings_api.xml"));
        String xml = new String(Files.readAllBytes(res), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\">([^<]*)</string>").matcher(xml);
        while (m.find()) pathToName.put(toPath(m.group(2)), m.group(1));
        seed = GSON.fromJson(new String(Files.readAllBytes(dir.resolve("api-seed.json")), StandardCharsets.UTF_8), Seed.class);
        LocalDate today = LocalDate.now();
        for (Acct a : seed.Accounts) {
            a.cycleFrom = today.minusDays(a.CycleStartedDaysAgo);
            a.cycleTo = today.plusDays(a.ExpiresInDays);
            for (Msg msg : a.Messages) msg.AccountId = a.AccountId;
            for (Svc v : a.Services) {
                if (v.ExpiresInDays != null) v.until = today.plusDays(v.ExpiresInDays);
                refresh(v, a);
            }
            accounts.put(a.AccountId, a);
        }
        for (Prof p : seed.Profiles) {
            profiles.put(p.ProfileId, p);
            nextProfileId = Math.max(nextProfileId, p.ProfileId + 1);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    /** Whether the payment page reports a payment as made (success=1); false by default. */
    public static void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    /**
     * The call (its strings_api.xml name) answered with a page that is not JSON, as a server in
     * maintenance sends, without running it; null (the default) for none.
     */
    public static void setUnreadable(String call) {
        unreadable = call;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    /** "http://host:port/a/b?" or "a/b" -> "a/b". */
    static String toPath(String value) {
        String v = value.trim();
        int scheme = v.indexOf("://");
        if (scheme >= 0) {
            int slash = v.indexOf('/', scheme + 3);
            v = slash < 0 ? "" : v.substring(slash);
        }
        int q = v.indexOf('?');
        if (q >= 0) v = v.substring(0, q);
        while (v.startsWith("/")) v = v.substring(1);
        return v;
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String name = pathToName.get(toPath(ex.getRequestURI().getRawPath()));
            if (toPath(ex.getRequestURI().getRawPath()).startsWith("images/")) {
                // Every picture of the seed data (banners, news, products) is this one image.
                byte[] png = Files.readAllBytes(Paths.get("stubs/data/image.png"));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(png);
                }
            } else if (name == null) {
                send(ex, 404, "text/plain", "not found");
            } else if (name.equals("api_payment")) {
                payment(ex);
            } else if (name.equals("return_url")) {
                send(ex, 200, "text/html", "<html><body>Payment finished.</body></html>");
            } else if (name.equals(unreadable)) {
                send(ex, 200, "text/html", "<html><body>Down for maintenance</body></html>");
            } else if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", "POST only");
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> answer;
                try {
                    JsonElement body = JsonParser.parseString(text);
                    if (!body.isJsonObject()) throw new Fail("The request body is not a JSON object");
                    answer = call(name, body.getAsJsonObject());
                } catch (Fail f) {
                    answer = answer(false, f.getMessage());
                } catch (RuntimeException e) {
                    answer = answer(false, "Bad request: " + e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers ----
    static Map<String, Object> answer(boolean success, String message, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", success);
        m.put("Message", message);
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... keyValues) {
        return answer(true, message, keyValues);
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.trim().isEmpty()) throw new Fail(key + " is required");
        return v.trim();
    }

    static int num(JsonObject b, String key, int absent) {
        String v = str(b, key);
        return v == null ? absent : Integer.parseInt(v.trim());
    }

    static double dbl(JsonObject b, String key) {
        String v = str(b, key);
        return v == null ? 0 : Double.parseDouble(v);
    }

    static String lower(String v) {
        return v == null ? "null" : v.toLowerCase();
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As util/Hashing.hashParts: a null part is appended as "null". */
    static String hashParts(String... parts) {
        StringBuilder sb = new StringBuilder("YOUR_HASH_SALT").append("YOUR_API_KEY");
        for (String p : parts) sb.append(p);
        return hex("SHA-256", sb.toString());
    }

    static void checkSignature(JsonObject b, String... parts) {
        if (!hashParts(parts).equals(str(b, "Signature"))) throw new Fail("Invalid signature");
    }

    /** The profile of a body signed with (token, profile id). */
    private Prof session(JsonObject b) {
        Prof p = profiles.get(num(b, "ProfileId", -1));
        if (p == null) throw new Fail("Unknown profile");
        checkSignature(b, p.Token, String.valueOf(p.ProfileId));
        return p;
    }

    private Prof profile(JsonObject b) {
        Prof p = profiles.get(num(b, "ProfileId", -1));
        if (p == null) throw new Fail("Unknown profile");
        return p;
    }

    private static Link link(Prof p, int accountId) {
        for (Link l : p.Accounts) if (l.AccountId == accountId) return l;
        return null;
    }

    /** The account named by AccountId in a session-signed body; it must belong to the profile. */
    private Acct ownAccount(JsonObject b) {
        Prof p = session(b);
        int id = num(b, "AccountId", -1);
        if (link(p, id) == null || !accounts.containsKey(id)) throw new Fail("This account is not in your profile");
        return accounts.get(id);
    }

    private Plan plan(List<Plan> plans, int id) {
        for (Plan p : plans) if (p.AccountTypeId == id) return p;
        return null;
    }

    private Plan renewalPlan(Acct a, int id) {
        Plan p = plan(seed.RenewalPlans, id);
        return p != null && p.Family == a.Family ? p : null;
    }

    private Card card(String pin) {
        for (Card c : seed.Cards) if (c.Pin.equals(pin.trim())) return c;
        throw new Fail("Unknown card PIN " + pin);
    }

    private Card unusedCard(String pin, String kind) {
        Card c = card(pin);
        if (c.Used) throw new Fail("The card " + pin + " was already used");
        if (!c.Kind.equals(kind)) throw new Fail("The card " + pin + " is not a " + kind + " card");
        return c;
    }

    static int unread(Acct a) {
        int n = 0;
        for (Msg m : a.Messages) if (m.StatusId == 2) n++;
        return n;
    }

    static Svc service(Acct a, int serviceTypeId) {
        for (Svc v : a.Services) if (v.ServiceTypeId == serviceTypeId) return v;
        return null;
    }

    /** Keeps the derived service fields in step with StatusId and the expiry. */
    static void refresh(Svc v, Acct a) {
        v.ExpiryDate = v.StatusId != 0 && v.until != null ? v.until.format(DAY) : null;
        v.IsUnsubscribeAllowed = v.StatusId != 0 && a.IsPostpaid;
        v.StatusDescription = v.StatusId == 0 ? "Not subscribed" : v.StatusId == 2 ? "Subscribed, filter off"
                : v.StatusId == 3 ? "Subscribed, filter on" : "Subscribed";
    }

    private void renewAccount(Acct a, Plan p, int months) {
        LocalDate today = LocalDate.now();
        if (a.cycleTo.isBefore(today)) {
            a.cycleFrom = today;
            a.cycleTo = today.plusDays(30L * months);
            a.TotalConsumption = 0;
        } else {
            a.cycleTo = a.cycleTo.plusDays(30L * months);
        }
        a.PlanId = p.AccountTypeId;
    }

    private void subscribe(Acct a, Svc v) {
        if (a.IsPostpaid && v.StatusId != 0) throw new Fail(v.ServiceName + " is already subscribed");
        if (!a.IsPostpaid) {
            LocalDate today = LocalDate.now();
            v.until = (v.StatusId != 0 && v.until != null && v.until.isAfter(today) ? v.until : today).plusDays(30);
        }
        if (v.StatusId == 0) v.StatusId = v.ServiceTypeId == PARENTAL_CONTROL ? 3 : 1;
        refresh(v, a);
    }

    private Map<String, Object> accountJson(Link l) {
        Acct a = accounts.get(l.AccountId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AccountId", l.AccountId);
        m.put("AccountName", l.AccountName);
        m.put("AccountType", a.AccountType);
        m.put("IconId", l.IconId);
        m.put("UnreadMessageCount", unread(a));
        return m;
    }

    private List<Reseller> withDistance(List<Reseller> list, double lat, double lon) {
        boolean known = lat != 0 && lon != 0;
        for (Reseller r : list) {
            r.Distance = 0;
            if (known) {
                double dLat = Math.toRadians(r.Latitude - lat), dLon = Math.toRadians(r.Longitude - lon);
                double h = Math.pow(Math.sin(dLat / 2), 2)
                        + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(r.Latitude)) * Math.pow(Math.sin(dLon / 2), 2);
                r.Distance = Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
            }
        }
        if (known) list.sort(Comparator.comparingDouble(r -> r.Distance));
        return list;
    }

    private Prof newProfile() {
        Prof p = new Prof();
        p.ProfileId = nextProfileId++;
        p.Token = UUID.randomUUID().toString().replace("-", "");
        profiles.put(p.ProfileId, p);
        return p;
    }

    private static int newCode() {
        return 1000 + (int) (Math.random() * 9000);
    }

    private Prof byUserName(String userName) {
        for (Prof p : profiles.values()) if (p.UserName != null && p.UserName.equalsIgnoreCase(userName)) return p;
        return null;
    }

    private Prof byEmail(String email) {
        for (Prof p : profiles.values()) if (p.Email != null && p.Email.equalsIgnoreCase(email)) return p;
        return null;
    }

    private static void readProfileFields(Prof p, JsonObject b) {
        p.FirstName = required(b, "FirstName");
        p.LastName = required(b, "LastName");
        p.UserName = required(b, "UserName");
        p.MobileNo = required(b, "MobileNo");
        p.Email = required(b, "Email");
        p.BirthDate = str(b, "BirthDate");
        p.Gender = num(b, "Gender", 0);
    }

    // ---- the calls ----
    private Map<String, Object> call(String name, JsonObject b) {
        switch (name) {
            case "api_profile_register": {
                String user = required(b, "UserName"), pass = required(b, "Password");
                checkSignature(b, lower(str(b, "UserName")), lower(str(b, "Password")));
                Prof other = byUserName(user);
                if (other != null) throw new Fail("The username " + user + " is taken");
                other = byEmail(required(b, "Email"));
                if (other != null) throw new Fail("A profile with this email already exists");
                // A profile made by adding an account before registering gets the credentials.
                Prof p = profiles.get(num(b, "ProfileId", -1));
                if (p == null || p.UserName != null) p = newProfile();
                readProfileFields(p, b);
                p.Password = pass;
                p.Active = false;
                p.Code = newCode();
                return ok("Profile registered; enter the verification code to activate it", "ProfileId", p.ProfileId, "Token", p.Token);
            }
            case "api_profile_get_Profile": {
                Prof p = profile(b);
                checkSignature(b, String.valueOf(p.ProfileId), "ProfileGETInfo", p.Token);
                return ok("", "UserName", p.UserName, "FirstName", p.FirstName, "LastName", p.LastName, "Email", p.Email,
                        "MobileNo", p.MobileNo, "BirthDate", p.BirthDate, "Gender", p.Gender);
            }
            case "api_profile_commit": {
                Prof p = profile(b);
                checkSignature(b, p.Token, str(b, "PinCode"), String.valueOf(p.ProfileId));
                if (p.Active) return ok("The profile is already active", "ProfileId", p.ProfileId);
                if (p.Code == null || !String.valueOf(p.Code).equals(str(b, "PinCode"))) throw new Fail("Wrong verification code");
                p.Active = true;
                p.Code = null;
                return ok("Your profile is active", "ProfileId", p.ProfileId);
            }
            case "api_profile_resend_verification": {
                Prof p = profile(b);
                checkSignature(b, lower(str(b, "Email")), str(b, "MobileNo"), p.Token);
                if (p.Active) throw new Fail("The profile is already active");
                p.Email = required(b, "Email");
                p.MobileNo = required(b, "MobileNo");
                if (p.Code == null) p.Code = newCode();
                return ok("A verification code was sent to " + p.MobileNo, "VerificationCode", p.Code);
            }
            case "api_profile_login": {
                checkSignature(b, lower(str(b, "UserName")), lower(str(b, "Password")));
                Prof p = byUserName(required(b, "UserName"));
                if (p == null || !p.Password.equals(str(b, "Password")))
                    return answer(false, "Wrong username or password", "Code", -1);
                if (!p.Active)
                    return answer(false, "Your profile is not activated yet", "Code", -2, "ProfileId", p.ProfileId, "Token", p.Token);
                return ok("Welcome " + p.FirstName, "Code", 1, "ProfileId", p.ProfileId, "Token", p.Token);
            }
            case "api_profile_validate": {
                Prof p = profile(b);
                checkSignature(b, p.Token, String.valueOf(p.ProfileId));
                return ok("");
            }
            case "api_profile_forgot_password": {
                String email = required(b, "Email");
                checkSignature(b, lower(email));
                if (byEmail(email) == null) throw new Fail("No profile uses this email");
                return ok("Instructions to reset your password were sent to " + email);
            }
            case "api_account_change_password": {
                Prof p = profile(b);
                checkSignature(b, p.Token, lower(str(b, "OldPassword")));
                if (p.Password == null || !p.Password.equals(str(b, "OldPassword"))) throw new Fail("The old password is wrong");
                String next = required(b, "NewPassword");
                if (!next.equals(str(b, "ConfirmNewPassword"))) throw new Fail("The new passwords do not match");
                p.Password = next;
                return ok("Your password was changed");
            }
            case "api_account_update_profile": {
                Prof p = profile(b);
                checkSignature(b, String.valueOf(p.ProfileId), "ProfileUpdateInfo", p.Token);
                Prof other = byUserName(required(b, "UserName"));
                if (other != null && other != p) throw new Fail("The username is taken");
                other = byEmail(required(b, "Email"));
                if (other != null && other != p) throw new Fail("A profile with this email already exists");
                readProfileFields(p, b);
                return ok("Your profile was updated");
            }
            case "api_create_profile_backup": {
                Prof p = session(b);
                String email = required(b, "Email"), pass = required(b, "Password");
                p.Backups.removeIf(c -> c.Email.equalsIgnoreCase(email));
                for (Prof o : profiles.values()) o.Backups.removeIf(c -> c.Email.equalsIgnoreCase(email));
                Cred c = new Cred();
                c.Email = email;
                c.Password = pass;
                p.Backups.add(c);
                return ok("Your profile was backed up");
            }
            case "api_restore_profile": {
                String email = required(b, "Email"), pass = required(b, "Password");
                checkSignature(b, lower(email), lower(pass));
                for (Prof p : profiles.values())
                    for (Cred c : p.Backups)
                        if (c.Email.equalsIgnoreCase(email) && c.Password.equals(pass))
                            return ok("Your profile was restored", "ProfileId", p.ProfileId, "Token", p.Token);
                throw new Fail("No backup matches this email and password");
            }
            case "api_register_account": {
                Prof p;
                if (num(b, "ProfileId", 0) == 0) {
                    checkSignature(b, "0");
                    p = null;
                } else {
                    p = session(b);
                }
                Acct found = null;
                for (Acct a : accounts.values())
                    if (a.Username.equalsIgnoreCase(required(b, "Username")) && a.Password.equals(str(b, "Password"))) found = a;
                if (found == null) throw new Fail("Wrong account username or password");
                if (p != null && link(p, found.AccountId) != null) throw new Fail("This account is already in your profile");
                if (p == null) {
                    p = newProfile();
                    p.Active = true;
                }
                Link l = new Link();
                l.AccountId = found.AccountId;
                l.AccountName = required(b, "AccountName");
                l.IconId = num(b, "IconId", 1);
                p.Accounts.add(l);
                return ok("The account was added", "AccountId", found.AccountId, "ProfileId", p.ProfileId, "Token", p.Token);
            }
            case "api_remove_account_from_profile": {
                Prof p = session(b);
                Link l = link(p, num(b, "AccountId", -1));
                if (l == null) throw new Fail("This account is not in your profile");
                p.Accounts.remove(l);
                return ok("The account was removed");
            }
            case "api_account_forgot_password": {
                checkSignature(b, "AccountForgotPassword");
                // FamilyId is the account type; ADSL (9) is known by its phone number, the others by
                // the serial (a MAC address for Wimax, the SIM serial for 3G).
                int family = b.get("FamilyId").getAsInt();
                String mobile = required(b, "MobileNumber");
                String serial = family == 9 ? str(b, "PhoneNumber") : str(b, "SimSerial");
                for (Acct a : accounts.values()) {
                    if (a.Family == family && mobile.equals(a.MobileNumber)
                            && serial != null && serial.equals(family == 9 ? a.PhoneNumber : a.SimSerial))
                        return ok("Your new account password will be sent by SMS");
                }
                throw new Fail("No account matches these details");
            }
            case "api_get_profile_accounts": {
                Prof p = session(b);
                List<Object> list = new ArrayList<>();
                for (Link l : p.Accounts) list.add(accountJson(l));
                return ok("", "Accounts", list);
            }
            case "api_get_profile_notification_messages": {
                Prof p = session(b);
                int total = 0;
                for (Link l : p.Accounts) total += unread(accounts.get(l.AccountId));
                return ok("", "Total", total);
            }
            case "api_get_notifications": {
                Acct a = ownAccount(b);
                int last = num(b, "LastMsgId", 0);
                List<Msg> list = new ArrayList<>();
                for (Msg m : a.Messages) if (m.StatusId != 1 && m.MsgID > last) list.add(m);
                list.sort((x, y) -> y.MsgID - x.MsgID);
                return ok("", "Messages", list);
            }
            case "api_read_notification": {
                Acct a = ownAccount(b);
                int status = num(b, "StatusId", -1), id = num(b, "MsgId", -1);
                if (status < 1 || status > 3) throw new Fail("Unknown message status " + status);
                for (Msg m : a.Messages)
                    if (m.MsgID == id && m.StatusId != 1) {
                        m.StatusId = status;
                        return ok(status == 1 ? "The message was deleted" : "");
                    }
                throw new Fail("No such message");
            }
            case "api_get_consumption": {
                Acct a = ownAccount(b);
                Plan p = plan(seed.RenewalPlans, a.PlanId);
                return ok("", "TotalQuota", p == null ? 0 : p.QuotaGB, "TotalConsumption", a.TotalConsumption,
                        "RemainingAdditionalTraffic", a.RemainingAdditionalTraffic, "Unit", "GB");
            }
            case "api_get_info": {
                Acct a = ownAccount(b);
                Plan p = plan(seed.RenewalPlans, a.PlanId);
                LocalDate today = LocalDate.now();
                int total = (int) ChronoUnit.DAYS.between(a.cycleFrom, a.cycleTo);
                int left = (int) Math.max(0, ChronoUnit.DAYS.between(today, a.cycleTo));
                String planName = p == null ? "" : p.Description;
                List<Object> display = new ArrayList<>();
                display.add(Map.of("Key", "Username", "Value", a.Username));
                display.add(Map.of("Key", "Plan", "Value", planName));
                display.add(Map.of("Key", "Expiry date", "Value", a.cycleTo.format(DAY)));
                if (a.IsPostpaid) display.add(Map.of("Key", "Balance due", "Value", String.format("$%.2f", a.Balance)));
                return ok("", "AccountType", planName, "AccountTypeLabel", "Plan", "IsChangePlanAllowed", a.IsChangePlanAllowed,
                        "CustomerName", a.CustomerName, "CustomerNameLabel", "Customer",
                        "CycleFrom", a.cycleFrom.format(DAY), "CycleFromLabel", "Cycle start",
                        "CycleTo", a.cycleTo.format(DAY), "CycleToLabel", "Cycle end",
                        "IsPostpaid", a.IsPostpaid, "IsRefillable", a.IsRefillable, "IsRenewable", a.IsRenewable,
                        "IsServicesAllowed", a.IsServicesAllowed, "IsTrafficMeterVisible", a.IsTrafficMeterVisible,
                        "PaymentMethod", a.IsPostpaid ? "Monthly invoice" : "Prepaid card", "PaymentMethodLabel", "Payment method",
                        "Username", a.Username, "UsernameLabel", "Username", "Display", display,
                        "DaysLeft", left, "DaysTotal", total, "DaysLeftMessage", left > 0 ? left + " days left" : "Expired");
            }
            case "api_get_refill_plans": {
                Acct a = ownAccount(b);
                if (!a.IsRefillable) throw new Fail("This account cannot be refilled");
                return ok("", "AccountTypes", seed.RefillPlans);
            }
            case "api_get_renewal_plans": {
                Acct a = ownAccount(b);
                List<Plan> list = new ArrayList<>();
                for (Plan p : seed.RenewalPlans) if (p.Family == a.Family) list.add(p);
                return ok("", "AccountTypes", list);
            }
            case "api_refill": {
                Acct a = ownAccount(b);
                if (!a.IsRefillable) throw new Fail("This account cannot be refilled");
                Plan p;
                String pin = str(b, "Pin");
                if (pin != null) {
                    Card c = unusedCard(pin, "refill");
                    p = plan(seed.RefillPlans, c.AccountTypeId);
                    c.Used = true;
                } else {
                    if (!a.IsPostpaid) throw new Fail("Enter the PIN of a prepaid card");
                    p = plan(seed.RefillPlans, num(b, "AccountTypeId", -1));
                    if (p == null) throw new Fail("Unknown refill plan");
                    a.Balance += p.Subscription;
                }
                a.RemainingAdditionalTraffic += p.GB;
                return ok(p.Description + " was added to " + a.Username);
            }
            case "api_renew": {
                Acct a = ownAccount(b);
                if (!a.IsRenewable) throw new Fail("This account cannot be renewed");
                Plan p;
                String pin = str(b, "Pin");
                if (pin != null) {
                    Card c = unusedCard(pin, "renew");
                    p = renewalPlan(a, c.AccountTypeId);
                    if (p == null) throw new Fail("This card is not valid for this account");
                    c.Used = true;
                } else {
                    if (!a.IsPostpaid) throw new Fail("Enter the PIN of a prepaid card");
                    p = renewalPlan(a, num(b, "AccountTypeId", -1));
                    if (p == null) throw new Fail("Unknown plan for this account");
                    a.Balance += p.Subscription;
                }
                renewAccount(a, p, 1);
                return ok(a.Username + " was renewed with " + p.Description + " until " + a.cycleTo.format(DAY));
            }
            case "api_account_change_plan": {
                Acct a = ownAccount(b);
                if (!a.IsChangePlanAllowed) throw new Fail("The plan of this account cannot be changed");
                Plan p = renewalPlan(a, num(b, "AccountTypeId", -1));
                if (p == null) throw new Fail("Unknown plan for this account");
                if (p.AccountTypeId == a.PlanId) throw new Fail("This is already your plan");
                a.PlanId = p.AccountTypeId;
                return ok("Your plan is now " + p.Description);
            }
            case "api_get_pac": {
                session(b);
                Card c = card(required(b, "Pin"));
                if (c.Used) throw new Fail("This card was already used");
                Plan p = plan(c.Kind.equals("renew") ? seed.RenewalPlans : seed.RefillPlans, c.AccountTypeId);
                if (c.Kind.equals("service") || p == null) return ok("", "AccountTypeId", 0, "AccountType", "Service card", "Price", c.Price);
                return ok("", "AccountTypeId", p.AccountTypeId, "AccountType", p.Description, "Price", p.Subscription);
            }
            case "api_get_service_info": {
                Acct a = ownAccount(b);
                if (!a.IsServicesAllowed) throw new Fail("This account has no services");
                return ok("", "AccountServices", a.Services);
            }
            case "api_vas_subscribe": {
                Acct a = ownAccount(b);
                Svc v = service(a, num(b, "ServiceTypeId", -1));
                if (v == null || !a.IsServicesAllowed) throw new Fail("Unknown service for this account");
                List<Card> cards = new ArrayList<>();
                float paid = 0;
                for (String key : new String[]{"Pin1", "Pin2"}) {
                    String pin = str(b, key);
                    if (pin == null) continue;
                    Card c = unusedCard(pin, "service");
                    if (cards.contains(c)) throw new Fail("The same card was entered twice");
                    cards.add(c);
                    paid += c.Price;
                }
                if (cards.isEmpty() && !a.IsPostpaid) throw new Fail("Enter the PIN of a prepaid card");
                if (!cards.isEmpty() && paid < v.ServicePrice) throw new Fail("The cards do not cover " + v.PriceLabel);
                subscribe(a, v);
                for (Card c : cards) c.Used = true;
                if (cards.isEmpty()) a.Balance += v.ServicePrice;
                return ok("You are subscribed to " + v.ServiceName);
            }
            case "api_vas_un_subscribe": {
                Acct a = ownAccount(b);
                Svc v = service(a, num(b, "ServiceTypeId", -1));
                if (v == null || v.StatusId == 0) throw new Fail("You are not subscribed to this service");
                if (!v.IsUnsubscribeAllowed) throw new Fail("This service cannot be cancelled");
                v.StatusId = 0;
                v.until = null;
                refresh(v, a);
                return ok("You are unsubscribed from " + v.ServiceName);
            }
            case "api_parental_on":
            case "api_parental_off": {
                Acct a = ownAccount(b);
                Svc v = service(a, num(b, "ServiceTypeId", -1));
                if (v == null || v.ServiceTypeId != PARENTAL_CONTROL) throw new Fail("Not a parental control service");
                if (v.StatusId == 0) throw new Fail("Subscribe to parental control first");
                v.StatusId = name.equals("api_parental_on") ? 3 : 2;
                refresh(v, a);
                return ok(v.StatusId == 3 ? "Parental control is on" : "Parental control is off");
            }
            case "api_add_referral": {
                Acct a = ownAccount(b);
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : new String[]{"RefFirstName", "RefLastName", "RefMobile"}) r.put(k, required(b, k));
                r.put("RefTel", str(b, "RefTel"));
                a.Referrals.add(r);
                return ok("Thank you, we will contact " + r.get("RefFirstName"));
            }
            case "api_set_push_id_with_profile": {
                Prof p = session(b);
                p.PushRegistrationId = required(b, "PushRegistrationId");
                return ok("This device will receive your notifications");
            }
            case "api_get_settings":
                checkSignature(b, "SettingsGET");
                return ok("", "Vat", seed.Settings.get("Vat"), "PhoneNumber", seed.Settings.get("PhoneNumber"), "Email", seed.Settings.get("Email"));
            case "api_get_ads":
                checkSignature(b, "BannersGET");
                return ok("", "Banners", seed.Ads);
            case "api_get_news":
                checkSignature(b, "NewsGET");
                return ok("", "News", seed.News);
            case "api_get_products":
                checkSignature(b, "ProductsGET");
                return ok("", "Products", seed.Products);
            case "api_get_mouhafazat":
                checkSignature(b, "LocationGETMouhafazat");
                return ok("", "Locations", seed.Locations);
            case "api_get_reseller_by_city_id": {
                checkSignature(b, "LocationGETResellersByCityId");
                int city = num(b, "CityId", -1);
                List<Reseller> list = new ArrayList<>();
                for (Reseller r : seed.Resellers) if (r.CityId == city) list.add(r);
                return ok("", "Resellers", withDistance(list, dbl(b, "Latitude"), dbl(b, "Longitude")));
            }
            case "api_get_reseller_nearest": {
                checkSignature(b, "LocationGETResellersByNearest");
                double lat = dbl(b, "Latitude"), lon = dbl(b, "Longitude");
                if (lat == 0 || lon == 0) throw new Fail("Your position is unknown");
                List<Reseller> list = withDistance(new ArrayList<>(seed.Resellers), lat, lon);
                return ok("", "Resellers", list.subList(0, Math.min(5, list.size())));
            }
            default:
                throw new Fail("Not implemented: " + name);
        }
    }

    // ---- the payment page (a billing stand-in) ----
    private void payment(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        String returnUrl = q.get("ReturnUrl");
        if (returnUrl == null || returnUrl.isEmpty()) {
            send(ex, 400, "text/plain", "ReturnUrl is required");
            return;
        }
        String success = "0", code, message, order = "";
        try {
            String pid = q.get("ProfileId"), accountId = q.get("AccountId"), typeId = q.get("AccountTypeId");
            if (!hex("MD5", "SIGNING_SALT_PLACEHOLDER" + pid + accountId + typeId).equals(q.get("crypto")))
                throw new Fail("Invalid signature");
            Prof p = profiles.get(Integer.parseInt(pid));
            int id = Integer.parseInt(accountId), type = Integer.parseInt(typeId), quantity = Integer.parseInt(q.get("Quantity"));
            if (p == null || link(p, id) == null || !accounts.containsKey(id)) throw new Fail("This account is not in your profile");
            if (quantity < 1) throw new Fail("Invalid quantity");
            Acct a = accounts.get(id);
            Plan renewal = renewalPlan(a, type), refill = plan(seed.RefillPlans, type);
            Svc v = service(a, type);
            if (renewal == null && refill == null && v == null) throw new Fail("Unknown item");
            if (!paymentsSucceed) throw new Fail("The payment was declined");
            if (renewal != null) {
                renewAccount(a, renewal, quantity);
                message = "Renewed with " + renewal.Description + " until " + a.cycleTo.format(DAY);
            } else if (refill != null) {
                a.RemainingAdditionalTraffic += refill.GB * quantity;
                message = refill.Description + " x" + quantity + " added";
            } else {
                subscribe(a, v);
                message = "Subscribed to " + v.ServiceName;
            }
            success = "1";
            code = "0";
            order = String.valueOf(nextOrderId++);
        } catch (Fail f) {
            code = "1";
            message = f.getMessage();
        } catch (RuntimeException e) {
            code = "2";
            message = "Bad payment request";
        }
        String target = returnUrl + (returnUrl.contains("?") ? "&" : "?") + "success=" + success + "&code=" + code
                + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8) + "&orderid=" + order;
        ex.getResponseHeaders().set("Location", target);
        ex.sendResponseHeaders(302, -1);
    }
}
