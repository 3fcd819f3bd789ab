// Stand-in for the closed native library libjd_auth (the native methods of
// com.drarovex.auth.JD, the dictionary SDK's request signing), which cannot be had: JD calls these
// when the library does not load. Requests are signed with HMAC-SHA256 under the app secret; the
// distinct id is a random UUID kept as is.
package natives;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class JdAuth {
    private static final Map<Long, String[]> keys = new HashMap<>();
    private static long nextPtr = 1;

    private JdAuth() {
    }

    public static synchronized long init(String appKey, String appSecret) {
        long ptr = nextPtr++;
        keys.put(ptr, new String[]{appKey, appSecret});
        return ptr;
    }

    public static synchronized void freeJd(long ptr) {
        keys.remove(ptr);
    }

    public static String genDistinctId() {
        return UUID.randomUUID().toString();
    }

    public static String decryptDistinctId(String encryptedId) {
        return encryptedId;
    }

    public static String generateAuthorization(long ptr, String method, String uri, String queryStr, String body, HashMap<String, String> headers) {
        String[] key;
        synchronized (JdAuth.class) {
            key = keys.get(ptr);
        }
        if (key == null) return "";
        StringBuilder text = new StringBuilder();
        text.append(method).append('\n').append(uri).append('\n')
                .append(queryStr == null ? "" : queryStr).append('\n');
        if (headers != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(headers).entrySet()) {
                text.append(e.getKey().toLowerCase()).append(':').append(e.getValue()).append('\n');
            }
        }
        text.append(body == null ? "" : body);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key[1] == null ? "" : key[1]).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = Base64.encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "HMAC-SHA256 key=" + key[0] + ",signature=" + sign;
        } catch (Exception e) {
            return "";
        }
    }
}
