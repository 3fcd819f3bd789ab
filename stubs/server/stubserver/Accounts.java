/*
 * Serves the back end's account routes: register() maps each /api/front path to a handler that
 * reads a Req and returns a JSON-ready value or a Raw PNG, or throws ApiError with a code and
 * message. Handlers lock the shared Store while they read or change its users, tokens, tenants,
 * codes, captchas and verify tokens, and user() turns the Token header into an unexpired user.
 * Checks run in a chain: a solved captcha gives a one-use captchaVerification that sendSms
 * requires. An SMS code is then used up by a login, a register or validateSms, and validateSms
 * hands out a verify token that the password routes use up in turn. Joining a tenant checks its
 * bind code and its register limit, either a distance from its location or a listed IP.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

/**
 * Part of the stand-in for the app's back end (see StubServer).
 * Accounts, codes and captchas, tenant and permissions: the /api/front/auth, sms, email, captcha,
 * user and tenant families.
 */
class Accounts {
    static final String F = "/api/front";
    static final int CAPTCHA_W = 310, CAPTCHA_H = 155;
    /** Letters to click: Latin, which the stock fonts here draw (no CJK font is installed). */
    private static final String WORDS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    private final Store s;

    Accounts(Store store) {
        this.s = store;
    }

    /** The user of the request's Token header; code 40009 (log in) when there is none. */
    static JSONObject user(Store s, Req req) throws ApiError {
        Long id = s.tokens.get(String.valueOf(req.header("Token")));
        JSONObject u = id == null ? null : s.users.get(id);
        if (u == null || u.getLongValue("expiration") < System.currentTimeMillis()) {
            throw new ApiError(40009, "登录已失效，请重新登录");
        }
        return u;
    }

    static long headerTenant(Store s, Req req) {
        String t = req.header("TenantId");
        try {
            long id = Long.parseLong(t);
            if (s.tenants.containsKey(id)) return id;
        } catch (Exception ignored) {
        }
        return s.defaultTenantId;
    }

    void register(Map<String, Route> r) {
        r.put(F + "/auth/anyTenant/tourist", this::tourist);
        r.put(F + "/auth/anyTenant/login", this::login);
        r.put(F + "/auth/anyTenant/register", this::registerUser);
        r.put(F + "/auth/anyTenant/register/verify", this::registerVerify);
        r.put(F + "/auth/anyTenant/bind/tenant", req -> bindLogin(req));
        r.put(F + "/auth/bind/tenant", this::bind);
        r.put(F + "/auth/refresh", req -> {
            synchronized (s) {
                JSONObject u = user(s, req);
                s.tokens.remove(u.getString("token"));
                return s.issueToken(u);
            }
        });
        r.put(F + "/auth/info", req -> {
            synchronized (s) {
                return Store.publicUser(user(s, req));
            }
        });
        r.put(F + "/auth/logout", req -> {
            synchronized (s) {
                return s.tokens.remove(user(s, req).getString("token")) != null;
            }
        });
        r.put(F + "/auth/switchTenant", this::switchTenant);
        r.put(F + "/auth/permissions", this::permissions);
        r.put(F + "/tenant/info", req -> {
            synchronized (s) {
                return tenantView(req.num("tenantId", headerTenant(s, req)), null, false);
            }
        });
        r.put(F + "/tenant/config", this::tenantConfig);
        r.put(F + "/tenant/privacy", req -> {
            synchronized (s) {
                JSONObject t = s.tenants.get(user(s, req).getLong("tenantId"));
                JSONObject p = t.getJSONObject("privacy");
                return p == null ? new JSONObject() : p;
            }
        });
        r.put(F + "/tenant/reader/config", req -> {
            synchronized (s) {
                JSONObject t = s.tenants.get(user(s, req).getLong("tenantId"));
                JSONArray a = t.getJSONArray("readerConfig");
                return a == null ? new JSONArray() : a;
            }
        });
        r.put(F + "/sms/anyTenant/send", this::sendSms);
        r.put(F + "/sms/anyTenant/validate", this::validateSms);
        r.put(F + "/user/update/phone", this::updatePhone);
        r.put(F + "/email/anyTenant/send", this::sendEmail);
        r.put(F + "/captcha/anyTenant/send", this::imageCaptcha);
        r.put(F + "/anyTenant/dynamic/captcha/send", this::captchaSend);
        r.put(F + "/anyTenant/dynamic/captcha/check", this::captchaCheck);
        r.put(F + "/user/anyTenant/password/forget", this::passwordForget);
        r.put(F + "/user/password/update", this::passwordUpdate);
        r.put(F + "/user/password/set", this::passwordSet);
    }

    // ---- login and register

    private Object tourist(Req req) throws ApiError {
        synchronized (s) {
            String imei = req.str("imei") != null ? req.str("imei") : req.header("imei");
            if (imei == null || imei.isEmpty()) throw new ApiError(400, "缺少设备号");
            long tenantId = headerTenant(s, req);
            for (JSONObject u : s.users.values()) {
                if ("2".equals(u.getString("_identity")) && imei.equals(u.getString("_imei"))
                        && u.getLongValue("tenantId") == tenantId) {
                    return s.issueToken(u);
                }
            }
            JSONObject u = s.newUser(tenantId, "2");
            u.put("_imei", imei);
            u.put("nickName", "游客" + u.getLong("id"));
            s.users.put(u.getLong("id"), u);
            return s.issueToken(u);
        }
    }

    private Object login(Req req) throws ApiError {
        String grant = String.valueOf(req.str("grantType"));
        synchronized (s) {
            JSONObject u;
            switch (grant) {
                case "FRONT_PASSWORD":
                    u = s.userByAccount(req.str("username"));
                    String sent = req.str("password");
                    if (u == null || sent == null || !sent.equalsIgnoreCase(u.getString("_password"))) {
                        throw new ApiError(4001001, "账号或密码错误");
                    }
                    break;
                case "FRONT_MOBILE":
                    String phone = req.str("phone");
                    if (!s.takeCode("sms:" + phone + ":USER_LOGIN", req.str("code"))) {
                        throw new ApiError(4001002, "验证码错误或已过期");
                    }
                    u = s.userByField("phone", phone);
                    if (u == null) {
                        u = s.newUser(headerTenant(s, req), "1");
                        u.put("phone", phone);
                        u.put("isBase", false);
                        s.users.put(u.getLong("id"), u);
                    }
                    break;
                case "FRONT_TOURIST":
                    return tourist(req);
                case "FRONT_IREADER_REGISTER":
                    // one account per device, made on its first such login
                    String device = req.str("imei");
                    if (device == null || device.isEmpty()) throw new ApiError(400, "缺少设备号");
                    u = s.userByField("_deviceAccount", device);
                    if (u == null) {
                        u = s.newUser(headerTenant(s, req), "1");
                        u.put("_deviceAccount", device);
                        u.put("readerAccount", "u" + u.getLong("id"));
                        u.put("isBase", false);
                        s.users.put(u.getLong("id"), u);
                    }
                    break;
                case "FRONT_SDK_LOGIN":
                    String outer = req.str("userId");
                    if (outer == null || outer.isEmpty()) throw new ApiError(400, "缺少用户");
                    u = s.userByField("borrowAccount", outer);
                    if (u == null) {
                        u = s.newUser(headerTenant(s, req), "1");
                        u.put("borrowAccount", outer);
                        u.put("isBase", false);
                        s.users.put(u.getLong("id"), u);
                    }
                    if (req.str("nickName") != null) u.put("nickName", req.str("nickName"));
                    break;
                default:
                    throw new ApiError(4001003, "不支持的登录方式: " + grant);
            }
            if (req.str("tenantId") != null) {
                long t = req.num("tenantId", 0);
                if (u.getJSONArray("_tenants").contains(t)) u.put("tenantId", t);
            }
            return s.issueToken(u);
        }
    }

    private Object registerUser(Req req) throws ApiError {
        String grant = String.valueOf(req.str("grantType"));
        String account = req.str("username");
        String phone = req.str("phone");
        String password = req.str("password");
        synchronized (s) {
            if (password != null && !password.equalsIgnoreCase(String.valueOf(req.str("confirmPassword")))) {
                throw new ApiError(4001010, "两次密码不一致");
            }
            if (req.str("key") != null) {
                if (!s.takeCode("image:" + req.str("key"), req.str("code"))) throw new ApiError(4001011, "图形验证码错误");
            } else if (account != null && account.contains("@")) {
                if (!s.takeCode("email:" + account, req.str("code"))) throw new ApiError(4001012, "邮箱验证码错误");
            } else if (phone != null || grant.contains("PHONE")) {
                String p = phone != null ? phone : account;
                if (!takeSmsAnyType(p, req.str("code"))) throw new ApiError(4001002, "验证码错误或已过期");
                phone = p;
            }
            String name = account != null ? account : phone;
            if (name == null || name.isEmpty()) throw new ApiError(4001013, "缺少账号");
            if (s.userByAccount(name) != null || (phone != null && s.userByAccount(phone) != null)) {
                throw new ApiError(4001014, "账号已存在");
            }
            JSONObject u = s.newUser(headerTenant(s, req), "1");
            u.put("isBase", false);
            if (name.contains("@")) u.put("email", name);
            else if (!name.equals(phone)) u.put("readerAccount", name);
            if (phone != null) u.put("phone", phone);
            if (password != null) u.put("_password", password.toLowerCase());
            u.put("registerTime", Library.now());
            s.users.put(u.getLong("id"), u);
            return s.issueToken(u);
        }
    }

    private boolean takeSmsAnyType(String phone, String code) {
        for (String key : new ArrayList<>(s.codes.keySet())) {
            if (key.startsWith("sms:" + phone + ":") && s.takeCode(key, code)) return true;
        }
        return false;
    }

    private Object registerVerify(Req req) {
        synchronized (s) {
            JSONObject t = s.tenants.get(headerTenant(s, req));
            return verify(t, (int) req.num("registerLimit", t.getIntValue("registerLimit")), req);
        }
    }

    /** RegisterInfo: whether the request meets the tenant's limit (2/4: within its area, 3: from one of its IPs). */
    private JSONObject verify(JSONObject t, int limit, Req req) {
        JSONObject info = new JSONObject(true);
        info.put("registerLimit", limit);
        info.put("ip", req.header("X-Forwarded-For") == null ? "127.0.0.1" : req.header("X-Forwarded-For"));
        boolean pass = true;
        JSONObject area = t.getJSONObject("location");
        if ((limit == 2 || limit == 4) && area != null) {
            double km = distanceKm(req.params.getDoubleValue("lt"), req.params.getDoubleValue("lg"),
                    area.getDoubleValue("lt"), area.getDoubleValue("lg"));
            pass = km <= area.getDoubleValue("radiusKm");
            info.put("lt", req.str("lt"));
            info.put("lg", req.str("lg"));
            info.put("condition", "距离 " + area.getString("name") + " " + area.getDoubleValue("radiusKm") + " 公里以内");
        } else if (limit == 3) {
            JSONArray ips = t.getJSONArray("ips");
            pass = ips != null && ips.contains(info.getString("ip"));
            info.put("condition", "限定 IP: " + ips);
        }
        info.put("pass", pass);
        return info;
    }

    static double distanceKm(double lt1, double lg1, double lt2, double lg2) {
        double dLat = Math.toRadians(lt2 - lt1), dLon = Math.toRadians(lg2 - lg1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lt1)) * Math.cos(Math.toRadians(lt2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Joins user to the tenant asked for, checking the tenant's bind code when it has one and its register limit. */
    private void join(JSONObject u, Req req) throws ApiError {
        long tenantId = req.num("tenantId", 0);
        JSONObject t = s.tenants.get(tenantId);
        if (t == null) throw new ApiError(4002001, "机构不存在");
        if (s.tenantExpired(t)) throw new ApiError(4002002, "机构已过期");
        String need = t.getString("bindCode");
        if (need != null && !need.equals(req.str("code"))) throw new ApiError(4002003, "机构邀请码错误");
        JSONObject check = verify(t, t.getIntValue("registerLimit"), req);
        if (!check.getBooleanValue("pass")) throw new ApiError(4002005, "不符合机构的绑定条件：" + check.getString("condition"));
        if (!u.getJSONArray("_tenants").contains(tenantId)) u.getJSONArray("_tenants").add(tenantId);
        u.put("tenantId", tenantId);
        u.put("tenantName", t.getString("name"));
        u.put("tenantLogo", t.getString("logo"));
        u.put("appId", t.getString("appId"));
        u.put("tenantNum", u.getJSONArray("_tenants").size());
    }

    private Object bindLogin(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = s.users.get(req.num("userId", -1));
            if (u == null) throw new ApiError(4001004, "用户不存在");
            join(u, req);
            return s.issueToken(u);
        }
    }

    private Object bind(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            join(u, req);
            return tenantView(u.getLongValue("tenantId"), u, false);
        }
    }

    private Object switchTenant(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            long tenantId = req.num("tenantId", -1);
            if (!u.getJSONArray("_tenants").contains(tenantId)) throw new ApiError(4002004, "未加入该机构");
            JSONObject t = s.tenants.get(tenantId);
            u.put("tenantId", tenantId);
            u.put("tenantName", t.getString("name"));
            u.put("appId", t.getString("appId"));
            return Store.publicUser(u);
        }
    }

    // ---- tenant and permissions

    /** The tenant as the app's Tenant bean reads it; the cipher only for the config call. */
    JSONObject tenantView(long tenantId, JSONObject u, boolean withCipher) throws ApiError {
        JSONObject t = s.tenants.get(tenantId);
        if (t == null) throw new ApiError(4002001, "机构不存在");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"tenantId", "name", "abbreviation", "logo", "startImageUrl", "themeColor", "appVersion",
                "configVersion", "registerLimit", "appId", "appName", "qrcode", "qrcodeTitle", "resources", "fatigueEnabled",
                "fatigueMinute", "menus", "isUnBind", "userGroupEnabled", "groupName", "style", "ipFreeLogin", "channels",
                "category", "metaGroup"}) {
            v.put(k, t.get(k));
        }
        v.put("expired", s.tenantExpired(t));
        v.put("isJoinTenant", u != null && u.getJSONArray("_tenants").contains(tenantId) && !"2".equals(u.getString("_identity")));
        if (withCipher) v.put("cipher", t.getString("cipher"));
        return v;
    }

    /**
     * Config.TenantConfigFetcher: the tenant's config. The menu and channel lists go out only when
     * the menu version the client holds (appVersion) differs from the tenant's.
     */
    private Object tenantConfig(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            long tenantId = req.num("tenantId", u.getLongValue("tenantId"));
            JSONObject v = tenantView(tenantId, u, req.bool("isBeCipher"));
            JSONObject t = s.tenants.get(tenantId);
            if (req.num("appVersion", -1) == t.getIntValue("appVersion")) {
                v.put("menus", null);
                v.put("channels", null);
                v.put("category", null);
                v.put("metaGroup", null);
            }
            return v;
        }
    }

    private Object permissions(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            JSONObject t = s.tenants.get(u.getLongValue("tenantId"));
            String identity = s.tenantExpired(t) ? "0" : u.getString("_identity");
            JSONObject p = new JSONObject(true);
            p.put("identity", identity);
            p.put("showPermissions", new JSONArray());
            JSONArray hide = "2".equals(identity) ? t.getJSONArray("touristHidePermissions") : null;
            p.put("hidePermissions", hide == null ? new JSONArray() : hide);
            JSONArray own = t.getJSONArray("exclusiveBooks");
            p.put("books", own == null ? new JSONArray() : own);
            return p;
        }
    }

    // ---- codes

    private Object sendSms(Req req) throws ApiError {
        String phone = req.str("mobile");
        String type = req.str("smsType");
        synchronized (s) {
            if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(4001020, "手机号格式不正确");
            if (!s.captchaPassed.remove(String.valueOf(req.str("captchaVerification")))) {
                throw new ApiError(4001021, "请先完成验证");
            }
            JSONObject owner = s.userByField("phone", phone);
            if ("UPDATE_PHONE".equals(type) && owner != null) throw new ApiError(4001075, "手机号已绑定其他账号");
            if ("FORGET_PASSWORD".equals(type) && owner == null) throw new ApiError(4001022, "手机号未注册");
            String code = s.issueCode("sms:" + phone + ":" + type);
            System.out.println("[stubserver] sms " + type + " to " + phone + ": " + code);
            return true;
        }
    }

    private Object validateSms(Req req) throws ApiError {
        String phone = req.str("mobile");
        String type = req.str("smsType");
        synchronized (s) {
            if (!s.takeCode("sms:" + phone + ":" + type, req.str("code"))) throw new ApiError(4001002, "验证码错误或已过期");
            String token = s.randomHex(16);
            JSONObject v = new JSONObject();
            v.put("phone", phone);
            v.put("smsType", type);
            v.put("expires", System.currentTimeMillis() + Store.CODE_LIFE);
            s.verifyTokens.put(token, v);
            return token;
        }
    }

    private Object updatePhone(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            String phone = req.str("phone");
            JSONObject owner = s.userByField("phone", phone);
            if (owner != null && owner != u) throw new ApiError(4001075, "手机号已绑定其他账号");
            if (!s.takeCode("sms:" + phone + ":UPDATE_PHONE", req.str("code"))) {
                throw new ApiError(4001002, "验证码错误或已过期");
            }
            u.put("phone", phone);
            return Store.publicUser(u);
        }
    }

    private Object sendEmail(Req req) throws ApiError {
        String email = req.str("email");
        synchronized (s) {
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(4001023, "邮箱格式不正确");
            String code = s.issueCode("email:" + email);
            System.out.println("[stubserver] e-mail code to " + email + ": " + code);
            return true;
        }
    }

    /** A verify token from validateSms for the given SMS type (and phone, when given), used up. */
    private JSONObject takeVerify(String token, String type, String phone) throws ApiError {
        JSONObject v = token == null ? null : s.verifyTokens.get(token);
        if (v == null || v.getLongValue("expires") < System.currentTimeMillis() || !type.equals(v.getString("smsType"))
                || (phone != null && !phone.equals(v.getString("phone")))) {
            throw new ApiError(4001030, "验证已失效，请重新验证");
        }
        s.verifyTokens.remove(token);
        return v;
    }

    private static String newPassword(Req req, boolean confirm) throws ApiError {
        String p = req.str("password");
        if (p == null || !p.matches("[0-9a-fA-F]{32}")) throw new ApiError(4001031, "密码格式不正确");
        if (confirm && !p.equalsIgnoreCase(String.valueOf(req.str("confirmPassword")))) throw new ApiError(4001010, "两次密码不一致");
        return p.toLowerCase();
    }

    private Object passwordForget(Req req) throws ApiError {
        synchronized (s) {
            String p = newPassword(req, true);
            JSONObject v = takeVerify(req.str("verifyToken"), "FORGET_PASSWORD", req.str("phone"));
            JSONObject u = s.userByField("phone", v.getString("phone"));
            if (u == null) throw new ApiError(4001022, "手机号未注册");
            u.put("_password", p);
            return true;
        }
    }

    private Object passwordUpdate(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            String p = newPassword(req, false);
            if (!String.valueOf(req.str("oldPassword")).equalsIgnoreCase(u.getString("_password"))) {
                throw new ApiError(4001032, "旧密码错误");
            }
            takeVerify(req.str("verifyToken"), "UPDATE_PASSWORD", u.getString("phone"));
            u.put("_password", p);
            return true;
        }
    }

    private Object passwordSet(Req req) throws ApiError {
        synchronized (s) {
            JSONObject u = user(s, req);
            String p = newPassword(req, false);
            takeVerify(req.str("verifyToken"), "BINDING_PASSWORD", u.getString("phone"));
            u.put("_password", p);
            return true;
        }
    }

    // ---- captchas

    /** GET ?key=: a PNG with a 4-character code kept under that key. */
    private Object imageCaptcha(Req req) throws ApiError {
        String key = req.str("key");
        if (key == null || key.isEmpty()) throw new ApiError(400, "缺少 key");
        String code;
        synchronized (s) {
            code = s.issueCode("image:" + key).substring(0, 4);
            s.codes.get("image:" + key).put("code", code);
        }
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < code.length(); i++) {
            drawGlyph(g, String.valueOf(code.charAt(i)), 12 + i * 26, 10, new Color(40 + i * 40, 60, 160));
        }
        g.dispose();
        return new Raw(200, "image/png", png(img));
    }

    private Object captchaSend(Req req) {
        String type = String.valueOf(req.str("captchaType"));
        BufferedImage img = new BufferedImage(CAPTCHA_W, CAPTCHA_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDE8F5));
        g.fillRect(0, 0, CAPTCHA_W, CAPTCHA_H);
        JSONObject c = new JSONObject(true);
        JSONObject out = new JSONObject(true);
        synchronized (s) {
            String token = s.randomHex(16);
            String key = s.randomHex(8);
            c.put("type", type);
            c.put("secretKey", key);
            if ("blockPuzzle".equals(type)) {
                int x = 60 + s.random.nextInt(CAPTCHA_W - 120);
                int y = 20 + s.random.nextInt(CAPTCHA_H - 80);
                c.put("x", x);
                g.setColor(new Color(0x8899AA));
                g.fillRect(x, y, 47, 47);
                // The piece comes as a strip as high as the background, the piece at its height.
                BufferedImage piece = new BufferedImage(47, CAPTCHA_H, BufferedImage.TYPE_INT_ARGB);
                Graphics2D pg = piece.createGraphics();
                pg.setColor(new Color(0x8899AA));
                pg.fillRect(0, y, 47, 47);
                pg.dispose();
                out.put("jigsawImageBase64", Base64.getEncoder().encodeToString(png(piece)));
            } else {
                JSONArray words = new JSONArray();
                JSONArray points = new JSONArray();
                List<Integer> slots = new ArrayList<>(List.of(0, 1, 2));
                java.util.Collections.shuffle(slots, s.random);
                for (int i = 0; i < 3; i++) {
                    String w;
                    do {
                        w = String.valueOf(WORDS.charAt(s.random.nextInt(WORDS.length())));
                    } while (words.contains(w));
                    words.add(w);
                    int x = 20 + slots.get(i) * 100 + s.random.nextInt(60);
                    int y = 25 + s.random.nextInt(CAPTCHA_H - 60);
                    JSONObject p = new JSONObject();
                    p.put("x", x + 12);
                    p.put("y", y + 12);
                    points.add(p);
                    drawGlyph(g, w, x, y, new Color(0x334455));
                }
                c.put("points", points);
                out.put("wordList", words);
            }
            s.captchas.put(token, c);
            out.put("result", true);
            out.put("token", token);
            out.put("secretKey", key);
            out.put("repCode", "0000");
        }
        g.dispose();
        out.put("originalImageBase64", Base64.getEncoder().encodeToString(png(img)));
        return out;
    }

    /**
     * pointJson comes AES/ECB encrypted (Base64) with the captcha's secretKey: for clickWord a list of
     * {x,y} that must hit the words in order (within 20 px of their centres), for blockPuzzle one
     * {x,y} within 5 px of the gap. Each captcha is checked once.
     */
    private Object captchaCheck(Req req) {
        JSONObject out = new JSONObject(true);
        synchronized (s) {
            JSONObject c = s.captchas.remove(String.valueOf(req.str("token")));
            boolean ok = false;
            if (c != null) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(c.getString("secretKey").getBytes(StandardCharsets.UTF_8), "AES"));
                    String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(req.str("pointJson"))), StandardCharsets.UTF_8);
                    Object sent = JSON.parse(plain);
                    if ("blockPuzzle".equals(c.getString("type"))) {
                        JSONObject p = sent instanceof JSONArray ? ((JSONArray) sent).getJSONObject(0) : (JSONObject) sent;
                        ok = Math.abs(p.getDoubleValue("x") - c.getIntValue("x")) <= 5;
                    } else {
                        JSONArray want = c.getJSONArray("points");
                        JSONArray got = (JSONArray) sent;
                        ok = got.size() == want.size();
                        for (int i = 0; ok && i < got.size(); i++) {
                            ok = Math.abs(got.getJSONObject(i).getDoubleValue("x") - want.getJSONObject(i).getDoubleValue("x")) <= 20
                                    && Math.abs(got.getJSONObject(i).getDoubleValue("y") - want.getJSONObject(i).getDoubleValue("y")) <= 20;
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                }
            }
            out.put("result", ok);
            if (ok) {
                String verification = s.randomHex(16);
                s.captchaPassed.add(verification);
                out.put("captchaVerification", verification);
            } else {
                out.put("msg", c == null ? "验证码已失效" : "验证失败");
            }
        }
        return out;
    }

    /** Draws a character; without usable fonts a solid block marks its place instead. */
    private static void drawGlyph(Graphics2D g, String text, int x, int y, Color color) {
        g.setColor(color);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(text, x, y + 22);
        } catch (Throwable noFonts) {
            g.fillRect(x, y, 24, 24);
        }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
