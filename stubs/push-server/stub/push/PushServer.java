/*
 * A stand-in for the push servers, not the real thing: it answers both push clients of the app from
 * in-memory state, with the paths of the app's own src/main/res/values/strings_push.xml (system property
 * "stub.push.res"), over http on 127.0.0.1:8090 and https on 127.0.0.1:8443. The https key store is
 * stubs/push-server/push-server.p12 (property "stub.push.keystore", password "pushstub"): a self-signed
 * certificate for 127.0.0.1, the one certificate of the app's res/raw/sslcakeystore.bks. Paths are relative
 * to the working directory.
 *
 * Push library (com.lib.apps2you.push_notification.api.APICalls): POST, JSON body, answer HTTP 200
 * {"Success": boolean, "Message": String, "Data": ...}; logical errors are Success false with a Message.
 *   push_register          Token, AppId, DeviceId -> Registration {RegistrationGuid, RegistrationSettings,
 *                          ForceRefreshToken "0"|"1"}. One registration per AppId and device (the token when no
 *                          DeviceId): registering again returns the same guid with the new token. A token marked
 *                          by requireTokenRefresh answers ForceRefreshToken "1" once, without registering.
 *   push_un_register       RegistrationGuid, AppId
 *   push_get_push_settings RegistrationGuid, AppId -> [{IsDefault, RegistrationSetting, Value}]
 *   push_set_push_settings RegistrationGuid, AppId, RegistrationSetting, Value ("1"|"0")
 *   push_set_status        AppId, PushStatus {PushGuid, Status (3 viewed, 4 clicked), IsBroadcast, StatusDate,
 *                          RefId, PushVersion, RegistrationGuid}
 *   push_set_statuses      AppId, PushStatuses [...]
 *   check_version_control  AppId, SettingsKey, PageName, AppVersion -> 0 current, 1 newer available, 2 newer
 *                          required (see setVersionRule)
 *   get_zone               Token, AppId -> [{Id, Name}]
 *   user_set_info          RegistrationGuid, AppId, Email, Variables [{Key, Value}]
 *   push_get_languages     AppId -> [{Code, Name}]
 * GET /push/image.png is a small PNG, for the image URL of a push message.
 *
 * Legacy GCM push (com.obtalia.reloaded.push.c2dm.PushServerClient): POST, form-urlencoded, answer
 * {"response": int, "data": ...}, a negative response with the error text in data; the _https strings are the
 * same calls.
 *   selnenia_push_register                     token, aid, udid, platform, os[, mcc, mnc] -> data: registration
 *                                              id (the same one for the same token)
 *   selnenia_push_unregister                   rid
 *   selnenia_push_get_registration_settings    rid -> data: a JSON array as a string, [{"id", "enabled"}]
 *   selnenia_push_update_registration_settings rid, sids ("3,7": those enabled, the others disabled)
 */
package stub.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Maps the path of each http or https URL string in the resource file to that string's name
 * without "_https", and points both servers at one handler, so both forms of a call run the same
 * code. handle locks the instance, so the registration maps, stale tokens and statuses change one
 * request at a time; the public readers take that lock and return deep copies. Names starting
 * "selnenia_push_" take the form-encoded branch, others the JSON branch; any RuntimeException
 * there becomes an HTTP 200 failure answer with its message. The static volatile version rule
 * covers every instance.
 */
public class PushServer {
    static final Gson GSON = new Gson();
    static final int HTTP_PORT = 8090, HTTPS_PORT = 8443;
    static final String[] SETTINGS = {"Notifications", "Offers"};
    static final int[] LEGACY_SETTINGS = {1, 2, 3};

    private static volatile String latestVersion;
    private static volatile boolean latestRequired;

    private final HttpServer http;
    private final HttpsServer https;
    private final Map<String, String> pathToName = new HashMap<>();
    /** guid -> {Token, AppId, DeviceId, Settings {name: 0|1}, Email, Variables} */
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();
    private final Set<String> staleTokens = new HashSet<>();
    private final List<JsonObject> statuses = new ArrayList<>();
    /** rid -> {token, aid, udid, platform, os, mcc, mnc, sids [enabled ids]} */
    private final Map<String, JsonObject> legacyRegistrations = new LinkedHashMap<>();

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private PushServer() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.push.res",
                "src/main/res/values/strings_push.xml"))), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>]*>(https?://[^<]*)</string>").matcher(xml);
        while (m.find()) pathToName.put(URI.create(m.group(2)).getPath(), m.group(1).replace("_https", ""));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "pushstub".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.push.keystore",
                "stubs/push-server/push-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    public static PushServer start() {
        try {
            return new PushServer();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the push stand-in", e);
        }
    }

    /**
     * The newest version of the app (versionName, compared number by number); older versions are told
     * of it, and must update when required is true. null: every version is current (the default).
     */
    public static void setVersionRule(String version, boolean required) {
        latestVersion = version;
        latestRequired = required;
    }

    /** The next registration with this token answers ForceRefreshToken "1". */
    public synchronized void requireTokenRefresh(String token) {
        staleTokens.add(token);
    }

    /** A copy of a registration of the push library, or null. */
    public synchronized JsonObject registration(String guid) {
        JsonObject r = registrations.get(guid);
        return r == null ? null : r.deepCopy();
    }

    /** Copies of the push statuses received, in order. */
    public synchronized List<JsonObject> statuses() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject s : statuses) copy.add(s.deepCopy());
        return copy;
    }

    /** A copy of a legacy registration, or null. */
    public synchronized JsonObject legacyRegistration(String rid) {
        JsonObject r = legacyRegistrations.get(rid);
        return r == null ? null : r.deepCopy();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Push stand-in listening on http://127.0.0.1:" + HTTP_PORT + "/ and https://127.0.0.1:"
                + HTTPS_PORT + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String name = pathToName.get(ex.getRequestURI().getPath());
            if (ex.getRequestURI().getPath().equals("/push/image.png")) {
                byte[] png = Files.readAllBytes(Paths.get("stubs/data/image.png"));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(png);
                }
                return;
            }
            if (name == null) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", "POST only");
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (name.startsWith("selnenia_push_")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    answer.put("response", 1);
                    answer.put("data", legacy(name, form(text)));
                } catch (RuntimeException e) {
                    answer.put("response", -1);
                    answer.put("data", e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            } else {
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    JsonElement body = JsonParser.parseString(text);
                    if (!body.isJsonObject()) throw new Fail("The request body is not a JSON object");
                    Object data = call(name, body.getAsJsonObject());
                    answer.put("Success", true);
                    answer.put("Message", "OK");
                    answer.put("Data", data);
                } catch (RuntimeException e) {
                    answer.put("Success", false);
                    answer.put("Message", e.getMessage());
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

    // ---- push library ----
    private Object call(String name, JsonObject b) {
        required(b, "AppId");
        switch (name) {
            case "push_register": {
                String token = required(b, "Token");
                String device = str(b, "DeviceId");
                String key = required(b, "AppId") + "|" + (device != null ? device : token);
                String guid = null;
                for (Map.Entry<String, JsonObject> e : registrations.entrySet()) {
                    if (key.equals(e.getValue().get("Key").getAsString())) guid = e.getKey();
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("RegistrationGuid", guid);
                if (staleTokens.remove(token)) {
                    data.put("ForceRefreshToken", "1");
                    return data;
                }
                JsonObject r = guid == null ? null : registrations.get(guid);
                if (r == null) {
                    guid = UUID.randomUUID().toString();
                    r = new JsonObject();
                    r.addProperty("Key", key);
                    r.addProperty("AppId", required(b, "AppId"));
                    r.addProperty("DeviceId", device);
                    JsonObject settings = new JsonObject();
                    for (String setting : SETTINGS) settings.addProperty(setting, 1);
                    r.add("Settings", settings);
                    registrations.put(guid, r);
                }
                r.addProperty("Token", token);
                data.put("RegistrationGuid", guid);
                data.put("RegistrationSettings", settings(r));
                data.put("ForceRefreshToken", "0");
                return data;
            }
            case "push_un_register":
                registrations.remove(guid(b));
                return null;
            case "push_get_push_settings":
                return settings(registrations.get(guid(b)));
            case "push_set_push_settings": {
                JsonObject settings = registrations.get(guid(b)).getAsJsonObject("Settings");
                String setting = required(b, "RegistrationSetting");
                if (!settings.has(setting)) throw new Fail("Unknown setting " + setting);
                int value = Integer.parseInt(required(b, "Value"));
                if (value != 0 && value != 1) throw new Fail("Value must be 0 or 1");
                settings.addProperty(setting, value);
                return null;
            }
            case "push_set_status":
                statuses.add(status(b.getAsJsonObject("PushStatus")));
                return null;
            case "push_set_statuses": {
                JsonArray list = b.getAsJsonArray("PushStatuses");
                if (list == null) throw new Fail("PushStatuses is required");
                for (JsonElement s : list) statuses.add(status(s.getAsJsonObject()));
                return null;
            }
            case "check_version_control": {
                String latest = latestVersion;
                if (latest == null || compare(required(b, "AppVersion"), latest) >= 0) return 0;
                return latestRequired ? 2 : 1;
            }
            case "get_zone":
                required(b, "Token");
                return Arrays.asList(zone(1, "Beirut"), zone(2, "Mount Lebanon"), zone(3, "North"), zone(4, "South"));
            case "user_set_info": {
                JsonObject r = registrations.get(guid(b));
                r.add("Email", b.get("Email"));
                r.add("Variables", b.get("Variables"));
                return null;
            }
            case "push_get_languages":
                return Arrays.asList(language("en", "English"), language("ar", "Arabic"), language("fr", "French"));
            default:
                throw new Fail("Unknown call " + name);
        }
    }

    /** The registration guid of a request, which must be registered. */
    private String guid(JsonObject b) {
        String guid = str(b, "RegistrationGuid");
        if (guid == null || !registrations.containsKey(guid)) throw new Fail("Registration not found");
        return guid;
    }

    private static List<Map<String, Object>> settings(JsonObject registration) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : registration.getAsJsonObject("Settings").entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("IsDefault", e.getKey().equals(SETTINGS[0]));
            m.put("RegistrationSetting", e.getKey());
            m.put("Value", e.getValue().getAsInt());
            list.add(m);
        }
        return list;
    }

    private static JsonObject status(JsonObject s) {
        if (s == null || str(s, "PushGuid") == null) throw new Fail("PushGuid is required");
        int status = s.get("Status") == null ? 0 : s.get("Status").getAsInt();
        if (status != 3 && status != 4) throw new Fail("Status must be 3 (viewed) or 4 (clicked)");
        return s;
    }

    private static Map<String, Object> zone(int id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", id);
        m.put("Name", name);
        return m;
    }

    private static Map<String, Object> language(String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Name", name);
        return m;
    }

    /** "1.2" vs "1.10" -> negative; missing parts count as 0, non-numbers as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- legacy GCM push ----
    private Object legacy(String name, Map<String, String> f) {
        switch (name) {
            case "selnenia_push_register": {
                String token = requiredForm(f, "token");
                requiredForm(f, "aid");
                for (Map.Entry<String, JsonObject> e : legacyRegistrations.entrySet()) {
                    if (token.equals(e.getValue().get("token").getAsString())) return e.getKey();
                }
                JsonObject r = new JsonObject();
                for (String key : new String[]{"token", "aid", "udid", "platform", "os", "mcc", "mnc"}) {
                    r.addProperty(key, f.get(key));
                }
                JsonArray sids = new JsonArray();
                for (int id : LEGACY_SETTINGS) sids.add(id);
                r.add("sids", sids);
                String rid = UUID.randomUUID().toString();
                legacyRegistrations.put(rid, r);
                return rid;
            }
            case "selnenia_push_unregister":
                legacyRegistrations.remove(rid(f));
                return "Unregistered";
            case "selnenia_push_get_registration_settings": {
                JsonArray enabled = legacyRegistrations.get(rid(f)).getAsJsonArray("sids");
                JsonArray list = new JsonArray();
                for (int id : LEGACY_SETTINGS) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", id);
                    s.addProperty("enabled", enabled.contains(GSON.toJsonTree(id)));
                    list.add(s);
                }
                return list.toString();
            }
            case "selnenia_push_update_registration_settings": {
                JsonObject r = legacyRegistrations.get(rid(f));
                String sids = f.get("sids");
                if (sids == null) throw new Fail("sids is required");
                JsonArray enabled = new JsonArray();
                for (String id : sids.split(",")) {
                    if (id.trim().isEmpty()) continue;
                    int n = Integer.parseInt(id.trim());
                    if (Arrays.stream(LEGACY_SETTINGS).noneMatch(s -> s == n)) {
                        throw new Fail("Unknown setting " + n);
                    }
                    enabled.add(n);
                }
                r.add("sids", enabled);
                return "Updated";
            }
            default:
                throw new Fail("Unknown call " + name);
        }
    }

    private String rid(Map<String, String> f) {
        String rid = f.get("rid");
        if (rid == null || !legacyRegistrations.containsKey(rid)) {
            throw new Fail("Registration not found");
        }
        return rid;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> f = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static String requiredForm(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(key + " is required");
        return v;
    }

    // ---- helpers ----
    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.trim().isEmpty()) throw new Fail(key + " is required");
        return v.trim();
    }
}
