/*
 * Drives StubServer end to end over local HTTP, covering captcha and SMS verification, password
 * reset and login, shelf sync by synckey, paged search with history, update checks and book-list
 * comments. Every request goes through call, which adds the device header, an optional Token
 * header and a JSON body, then parses the JSON reply; ok asserts the success envelope. Where a
 * real client would need a person, the tests read the answer straight from server.store, such as
 * captcha click points and sent SMS codes. One server and one base URL serve every test in the
 * class.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Drives the stand-in server over HTTP the way the app's fetchers call it.
 */
public class StubServerTest {
    private static StubServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = new StubServer(Store.load(null));
        // Port 0 lets the system pick a free port. start returns the bound port, which is built
        // into base together with the /api/front prefix that every path is appended to.
        base = "http://127.0.0.1:" + server.start(0) + "/api/front";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Sends one request and parses the reply body as JSON. getInputStream throws on HTTP error
     * statuses, so the error-code assertions in these tests rely on failures coming back as a
     * normal response whose body carries the code.
     */
    private static JSONObject call(String method, String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("imei", "test-device");
        if (token != null) c.setRequestProperty("Token", token);
        // A body is sent only when one is given. setDoOutput has to be set before getOutputStream,
        // and the stream is closed before the reply is read.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return JSON.parseObject(out.toString(StandardCharsets.UTF_8));
    }

    /**
     * Success means code 0 and isSuccess true. The whole reply is the failure message, and the
     * reply is returned so callers can chain to data.
     */
    private static JSONObject ok(JSONObject reply) {
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        assertTrue(reply.getBooleanValue("isSuccess"));
        return reply;
    }

    /**
     * Uses AES/ECB/PKCS5Padding keyed by the UTF-8 bytes of the captcha's secretKey, then
     * Base64-encodes the result. The key must be 16, 24 or 32 bytes long, or init throws.
     */
    private static String aes(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Passes a word captcha by clicking the words where the server drew them. */
    private static String passCaptcha() throws Exception {
        JSONObject got = ok(call("POST", "/anyTenant/dynamic/captcha/send", null, JSON.parseObject("{\"captchaType\":\"clickWord\"}"))).getJSONObject("data");
        assertEquals(3, got.getJSONArray("wordList").size());
        // The expected click points are read from the store by captcha token, so the check passes
        // without looking at the image. The server then answers with the captchaVerification that
        // an SMS send presents.
        JSONArray points = server.store.captchaAnswer(got.getString("token"));
        JSONObject check = new JSONObject();
        check.put("captchaType", "clickWord");
        check.put("token", got.getString("token"));
        check.put("pointJson", aes(points.toJSONString(), got.getString("secretKey")));
        JSONObject result = ok(call("POST", "/anyTenant/dynamic/captcha/check", null, check)).getJSONObject("data");
        assertTrue(result.getBooleanValue("result"));
        return result.getString("captchaVerification");
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndThenLogsIn() throws Exception {
        String phone = "13800000001";
        JSONObject sms = new JSONObject();
        sms.put("mobile", phone);
        sms.put("smsType", "FORGET_PASSWORD");
        sms.put("captchaVerification", passCaptcha());
        ok(call("POST", "/sms/anyTenant/send", null, sms));
        // a captcha pass is good for one SMS only
        assertEquals(4001021, call("POST", "/sms/anyTenant/send", null, sms).getIntValue("code"));

        JSONObject validate = new JSONObject();
        validate.put("mobile", phone);
        validate.put("smsType", "FORGET_PASSWORD");
        // The code that was sent is read from the store under a key made of the phone and the SMS
        // type, where a user would read it from the message.
        validate.put("code", server.store.peekCode("sms:" + phone + ":FORGET_PASSWORD"));
        // Validation returns a verifyToken and uses the code up: sending the same request again
        // gets 4001002.
        String verifyToken = ok(call("POST", "/sms/anyTenant/validate", null, validate)).getString("data");
        assertEquals(4001002, call("POST", "/sms/anyTenant/validate", null, validate).getIntValue("code"));

        JSONObject reset = new JSONObject();
        reset.put("verifyToken", verifyToken);
        reset.put("phone", phone);
        reset.put("password", Store.md5("New#Pass2025"));
        reset.put("confirmPassword", Store.md5("New#Pass2025"));
        ok(call("POST", "/user/anyTenant/password/forget", null, reset));

        JSONObject login = new JSONObject();
        login.put("grantType", "FRONT_PASSWORD");
        login.put("username", "reader01");
        login.put("password", Store.md5("Reader#2024"));
        // The old password is refused with 4001001, so the reset replaced it; the new password
        // logs in user 1001.
        assertEquals(4001001, call("POST", "/auth/anyTenant/login", null, login).getIntValue("code"));
        login.put("password", Store.md5("New#Pass2025"));
        JSONObject user = ok(call("POST", "/auth/anyTenant/login", null, login)).getJSONObject("data");
        assertEquals(1001L, user.getLongValue("id"));
        assertFalse(user.getBooleanValue("isBase"));

        String token = user.getString("token");
        assertEquals(phone, ok(call("GET", "/auth/info", token, null)).getJSONObject("data").getString("phone"));
        JSONObject permission = ok(call("POST", "/auth/permissions", token, new JSONObject())).getJSONObject("data");
        assertEquals("1", permission.getString("identity"));
        ok(call("POST", "/auth/logout", token, new JSONObject()));
        // After logout the same token gets 40009, the code also given to a request without a
        // token.
        assertEquals(40009, call("GET", "/auth/info", token, null).getIntValue("code"));
    }

    @Test
    public void shelfChangesComeBackSinceTheSyncKey() throws Exception {
        // A tourist login needs no credentials and returns the token that scopes every shelf call
        // below.
        String token = ok(call("POST", "/auth/anyTenant/tourist", null, new JSONObject())).getJSONObject("data").getString("token");
        // The reply maps each added bookId to the shelf entry id it was given.
        long first = ok(call("POST", "/shelf/add", token, JSON.parseArray("[{\"bookId\":\"20001\",\"bookVersion\":\"3\"}]")))
                .getJSONObject("data").getLongValue("20001");
        // synckey 0 returns the whole shelf. The synckey in the reply marks the point the next
        // incremental fetch starts from.
        JSONObject full = ok(call("GET", "/shelf/list?synckey=0", token, null)).getJSONObject("data");
        assertEquals(first, full.getJSONArray("books").getJSONObject(0).getLongValue("id"));
        long key = full.getLongValue("synckey");

        long second = ok(call("POST", "/shelf/add", token, JSON.parseArray("[{\"bookId\":\"20002\",\"bookVersion\":\"1\"}]")))
                .getJSONObject("data").getLongValue("20002");
        // Groups the first entry into an archive. With archiveId 0 in the request, the reply's
        // data is the id of the archive made.
        JSONObject group = JSON.parseObject("{\"bizType\":10,\"archiveId\":0,\"name\":\"山海\",\"ids\":[" + first + "]}");
        long archiveId = ok(call("POST", "/archive/books", token, group)).getLongValue("data");

        // Since the saved key, the delta holds the second book as new, the first book as updated
        // with its archiveId, and the archive as new.
        JSONObject added = ok(call("GET", "/shelf/list?synckey=" + key, token, null)).getJSONObject("data");
        assertEquals(second, added.getJSONArray("newBooks").getJSONObject(0).getLongValue("id"));
        assertEquals(archiveId, added.getJSONArray("updateBooks").getJSONObject(0).getLongValue("archiveId"));
        assertEquals(archiveId, added.getJSONArray("newArchives").getJSONObject(0).getLongValue("archiveId"));
        key = added.getLongValue("synckey");

        // Removing the archive leaves its book on the shelf. The next delta reports that book
        // updated with archiveId 0, alongside the removed archive and book ids.
        ok(call("PUT", "/shelf/delete", token, JSON.parseObject("{\"archiveIds\":[" + archiveId + "]}")));
        ok(call("PUT", "/shelf/delete", token, JSON.parseObject("{\"ids\":[" + second + "]}")));
        JSONObject changed = ok(call("GET", "/shelf/list?synckey=" + key, token, null)).getJSONObject("data");
        assertEquals(JSON.parseArray("[" + archiveId + "]"), changed.getJSONArray("removedArchives"));
        assertEquals(JSON.parseArray("[" + second + "]"), changed.getJSONArray("removedBooks"));
        JSONObject moved = changed.getJSONArray("updateBooks").getJSONObject(0);
        assertEquals(first, moved.getLongValue("id"));
        assertEquals(0L, moved.getLongValue("archiveId"));

        assertEquals(40009, call("GET", "/shelf/list?synckey=0", null, null).getIntValue("code"));
    }

    @Test
    public void searchPagesOverTheBooksHeld() throws Exception {
        String token = ok(call("POST", "/auth/anyTenant/tourist", null, new JSONObject())).getJSONObject("data").getString("token");
        // size 1 over the two books matching the keyword gives total 2 in 2 pages, and page 2 must
        // hold a different record.
        JSONObject q = JSON.parseObject("{\"current\":1,\"size\":1,\"model\":{\"source\":\"store\",\"searchType\":\"book\",\"keyword\":\"林远\"}}");
        JSONObject page1 = ok(call("POST", "/book/search", token, q)).getJSONObject("data").getJSONObject("book");
        assertEquals(2, page1.getIntValue("total"));
        assertEquals(2, page1.getIntValue("pages"));
        q.put("current", 2);
        JSONObject page2 = ok(call("POST", "/book/search", token, q)).getJSONObject("data").getJSONObject("book");
        assertNotNull(page2.getJSONArray("records").getJSONObject(0).getString("bookId"));
        assertFalse(page1.getJSONArray("records").equals(page2.getJSONArray("records")));
        // The searched keyword comes back first in the search history.
        JSONArray history = ok(call("POST", "/search/history", token, new JSONObject())).getJSONObject("data").getJSONArray("records");
        assertEquals("林远", history.getJSONObject(0).getString("keyword"));
    }

    @Test
    public void updateCheckComparesTheVersionsSent() throws Exception {
        // Sending the versions the server treats as current gets no appVersion and empty addPlugin
        // and updatePlugin lists.
        JSONObject same = JSON.parseObject("{\"version\":\"1.1.9\",\"versionCode\":10001906,\"type\":2,"
                + "\"pluginList\":[{\"key\":\"meta_voice\",\"version\":1.0}]}");
        JSONObject none = ok(call("POST", "/anyTenant/app/version", null, same)).getJSONObject("data");
        assertEquals(null, none.get("appVersion"));
        assertTrue(none.getJSONArray("addPlugin").isEmpty() && none.getJSONArray("updatePlugin").isEmpty());

        // Older app and plugin versions get the 1.1.9 app update, with meta_voice listed under
        // updatePlugin and named by uniqueKey in the reply.
        JSONObject old = JSON.parseObject("{\"version\":\"1.1.8\",\"versionCode\":10001805,\"type\":2,"
                + "\"pluginList\":[{\"key\":\"meta_voice\",\"version\":0.9}]}");
        JSONObject both = ok(call("POST", "/anyTenant/app/version", null, old)).getJSONObject("data");
        assertEquals("1.1.9", both.getJSONObject("appVersion").getString("version"));
        assertEquals("meta_voice", both.getJSONArray("updatePlugin").getJSONObject(0).getString("uniqueKey"));
    }

    @Test
    public void captchaRefusesWrongClicksAndSmsNeedsAPass() throws Exception {
        JSONObject got = ok(call("POST", "/anyTenant/dynamic/captcha/send", null, JSON.parseObject("{\"captchaType\":\"clickWord\"}"))).getJSONObject("data");
        JSONObject check = new JSONObject();
        check.put("token", got.getString("token"));
        // Three made-up points under the right key: the request succeeds, but the check's result
        // is false.
        check.put("pointJson", aes("[{\"x\":1,\"y\":1},{\"x\":2,\"y\":2},{\"x\":3,\"y\":3}]", got.getString("secretKey")));
        assertFalse(ok(call("POST", "/anyTenant/dynamic/captcha/check", null, check)).getJSONObject("data").getBooleanValue("result"));

        // A captchaVerification the server never issued fails with the same 4001021 as a reused
        // one.
        JSONObject sms = JSON.parseObject("{\"mobile\":\"13800000009\",\"smsType\":\"USER_LOGIN\",\"captchaVerification\":\"guess\"}");
        assertEquals(4001021, call("POST", "/sms/anyTenant/send", null, sms).getIntValue("code"));
    }

    @Test
    public void bookListCommentsKeepRepliesAndLikes() throws Exception {
        String token = ok(call("POST", "/auth/anyTenant/tourist", null, new JSONObject())).getJSONObject("data").getString("token");
        JSONObject root = ok(call("POST", "/common/comments", token,
                JSON.parseObject("{\"content\":\"好书单\",\"dataId\":\"30001\",\"type\":\"BOOK_LIST\"}"))).getJSONObject("data");
        long rootId = root.getLongValue("commentId");
        // rootCommentId links this reply to the root, which the listing then counts as one
        // sub-comment.
        ok(call("POST", "/common/comments", token, JSON.parseObject("{\"content\":\"同意\",\"dataId\":\"30001\",\"type\":\"BOOK_LIST\",\"rootCommentId\":" + rootId + "}")));
        // This like is what the listing reports as likesCount 1 and like true for the tourist.
        ok(call("POST", "/common/like", token, JSON.parseObject("{\"dataId\":\"30001\",\"type\":\"BOOK_LIST\",\"isUnLike\":true,\"commentId\":\"" + rootId + "\"}")));
        assertEquals(6001001, call("POST", "/common/comments", token,
                JSON.parseObject("{\"content\":\"含违禁词\",\"dataId\":\"30001\",\"type\":\"BOOK_LIST\"}")).getIntValue("code"));

        JSONObject list = ok(call("POST", "/common/comments/list", token,
                JSON.parseObject("{\"current\":1,\"size\":10,\"model\":{\"type\":\"BOOK_LIST\",\"dataId\":\"30001\"}}"))).getJSONObject("data");
        JSONObject first = list.getJSONArray("records").getJSONObject(0);
        assertEquals(rootId, first.getLongValue("commentId"));
        assertEquals(1, first.getIntValue("subCommentsCount"));
        assertEquals(1, first.getIntValue("likesCount"));
        assertTrue(first.getBooleanValue("like"));

        // A second user logs in through FRONT_SDK_LOGIN with an outside userId and a nickname, and
        // no password.
        String other = ok(call("POST", "/auth/anyTenant/login", null,
                JSON.parseObject("{\"grantType\":\"FRONT_SDK_LOGIN\",\"userId\":\"outer-7\",\"nickName\":\"七\"}"))).getJSONObject("data").getString("token");
        // Deleting another user's comment fails with 4008004. The author's own delete succeeds,
        // after which the book list detail reports commentCount 0.
        assertEquals(4008004, call("PUT", "/common/comments", other, JSON.parseObject("{\"id\":" + rootId + ",\"type\":\"BOOK_LIST\"}")).getIntValue("code"));
        ok(call("PUT", "/common/comments", token, JSON.parseObject("{\"id\":" + rootId + ",\"type\":\"BOOK_LIST\"}")));
        assertEquals(0, ok(call("GET", "/book-list/detail?id=30001", token, null)).getJSONObject("data").getIntValue("commentCount"));
    }
}
