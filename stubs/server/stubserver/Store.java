package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the app's back end (see StubServer).
 * What the stand-in server holds: the seed (tenant, users, books, book lists, reading posts, app
 * versions, fonts, loans) and everything the app sends it afterwards (accounts, tokens, issued codes, shelves,
 * comments, likes, search history, reading reports). Kept in memory; callers lock on the store.
 */
public class Store {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** The files the seed names under /files/ (app and plug-in packages, fonts). */
    public static final String FILES = "stubs/server/files";
    public static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    public static final long CODE_LIFE = 5L * 60 * 1000;

    final SecureRandom random = new SecureRandom();
    final AtomicLong ids = new AtomicLong(50000);

    final JSONObject app;
    final Map<Long, JSONObject> tenants = new LinkedHashMap<>();
    final long defaultTenantId;
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** Issued one-time codes: "sms:phone:type", "email:address", "image:key" -> {code, expires}. */
    final Map<String, JSONObject> codes = new HashMap<>();
    /** Word/block captchas handed out, by token. */
    final Map<String, JSONObject> captchas = new HashMap<>();
    /** captchaVerification values of passed captchas, each good for one SMS. */
    final Set<String> captchaPassed = new HashSet<>();
    /** Tokens given for a validated SMS code: token -> {phone, smsType}. */
    final Map<String, JSONObject> verifyTokens = new HashMap<>();
    final Map<String, JSONObject> books = new LinkedHashMap<>();
    final Map<Long, JSONObject> bookLists = new LinkedHashMap<>();
    /** Per user: shelf items and groups, with a change counter for synckey. */
    final Map<Long, Shelf> shelves = new HashMap<>();
    /** Comments, notes, reading posts and replies by id. */
    final Map<Long, JSONObject> comments = new LinkedHashMap<>();
    /** Likes: "kind:id" -> user ids. */
    final Map<String, Set<Long>> likes = new HashMap<>();
    final Map<Long, LinkedList<String>> searchHistory = new HashMap<>();
    final Map<Long, List<JSONObject>> readingReports = new HashMap<>();
    final Map<Long, Set<Long>> collected = new HashMap<>();
    final List<JSONObject> bookRequests = new ArrayList<>();
    final List<JSONObject> events = new ArrayList<>();
    final JSONArray fonts;
    final JSONArray loans;

    public static class Shelf {
        long version;
        final Map<Long, JSONObject> items = new LinkedHashMap<>();
        final Map<Long, JSONObject> groups = new LinkedHashMap<>();
        /** Read visibility set per book, also for books not on the shelf. */
        final Map<String, Integer> visibility = new HashMap<>();
    }

    Store(JSONObject seed) {
        app = seed.getJSONObject("app");
        for (Object o : seed.getJSONArray("tenants")) {
            JSONObject t = (JSONObject) o;
            tenants.put(t.getLong("tenantId"), t);
        }
        defaultTenantId = tenants.keySet().iterator().next();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject seedUser = (JSONObject) o;
            JSONObject u = newUser(seedUser.getLongValue("tenantId"), "1");
            u.put("id", seedUser.getLong("id"));
            u.put("readerAccount", seedUser.getString("username"));
            u.put("phone", seedUser.getString("phone"));
            u.put("email", seedUser.getString("email"));
            u.put("nickName", seedUser.getString("nickName"));
            u.put("isBase", false);
            u.put("_password", md5(seedUser.getString("password")));
            users.put(u.getLong("id"), u);
        }
        for (Object o : seed.getJSONArray("books")) {
            JSONObject b = (JSONObject) o;
            books.put(b.getString("bookId"), b);
        }
        for (Object o : seed.getJSONArray("bookLists")) {
            JSONObject l = (JSONObject) o;
            bookLists.put(l.getLong("id"), l);
        }
        for (Object o : seed.getJSONArray("trends")) {
            JSONObject t = new JSONObject(true);
            t.putAll((JSONObject) o);
            t.put("_kind", "trend");
            comments.put(t.getLong("id"), t);
        }
        fonts = seed.getJSONArray("fonts");
        loans = seed.getJSONArray("loans");
    }

    /** Reads the seed from the given file, else stubs/server/seed.json, else the class path. */
    public static Store load(String seedPath) throws IOException {
        Path p = Paths.get(seedPath == null ? DEFAULT_SEED : seedPath);
        String text;
        if (Files.exists(p)) {
            text = Files.readString(p, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
                if (in == null) throw new IOException("seed not found: " + p.toAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new Store(JSON.parseObject(text));
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Lower-case hex MD5, the form the app sends passwords in. */
    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject newUser(long tenantId, String identity) {
        JSONObject t = tenants.get(tenantId);
        JSONObject u = new JSONObject(true);
        long id = nextId();
        u.put("id", id);
        u.put("tenantId", tenantId);
        u.put("tenantName", t == null ? null : t.getString("name"));
        u.put("tenantLogo", t == null ? null : t.getString("logo"));
        u.put("appId", t == null ? null : t.getString("appId"));
        u.put("role", true);
        u.put("status", 0);
        u.put("isBase", "2".equals(identity));
        u.put("nickName", "读者" + id);
        u.put("tenantNum", 1);
        u.put("_identity", identity);
        u.put("_tenants", new JSONArray(new ArrayList<>(List.of(tenantId))));
        return u;
    }

    /** Public view of a user (no fields starting with '_'), with a fresh token. */
    JSONObject issueToken(JSONObject u) {
        String token = randomHex(16);
        tokens.put(token, u.getLong("id"));
        u.put("token", token);
        u.put("expiration", System.currentTimeMillis() + TOKEN_LIFE);
        u.put("time", System.currentTimeMillis());
        return publicUser(u);
    }

    static JSONObject publicUser(JSONObject u) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    JSONObject userByAccount(String account) {
        if (account == null) return null;
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("readerAccount")) || account.equals(u.getString("phone"))
                    || account.equals(u.getString("email"))) return u;
        }
        return null;
    }

    JSONObject userByField(String field, String value) {
        if (value == null) return null;
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(field))) return u;
        }
        return null;
    }

    /** Issues a one-time code under key and returns it. */
    String issueCode(String key) {
        String code = randomDigits(6);
        JSONObject c = new JSONObject();
        c.put("code", code);
        c.put("expires", System.currentTimeMillis() + CODE_LIFE);
        codes.put(key, c);
        return code;
    }

    /** True when code matches the live code issued under key; the code is used up. */
    boolean takeCode(String key, String code) {
        JSONObject c = codes.get(key);
        if (c == null || code == null || c.getLongValue("expires") < System.currentTimeMillis()
                || !c.getString("code").equalsIgnoreCase(code.trim())) return false;
        codes.remove(key);
        return true;
    }

    /** The last code issued under key (what the SMS/e-mail would have carried), or null. */
    public synchronized String peekCode(String key) {
        JSONObject c = codes.get(key);
        return c == null ? null : c.getString("code");
    }

    /** Where a person would click for the captcha handed out under token (what its image shows), or null. */
    public synchronized JSONArray captchaAnswer(String token) {
        JSONObject c = captchas.get(token);
        return c == null ? null : c.getJSONArray("points");
    }

    Shelf shelf(long userId) {
        return shelves.computeIfAbsent(userId, k -> new Shelf());
    }

    /** Flags whether a tenant counts as expired at this moment. */
    boolean tenantExpired(JSONObject t) {
        if (t == null) return true;
        String until = t.getString("expireDate");
        return t.getBooleanValue("expired") || (until != null && until.compareTo(Library.today()) < 0);
    }
}
