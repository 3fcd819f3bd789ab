/*
 * Rewrites the host of a URL using a host-to-host map held by one shared instance. init must run
 * before replaceHost has any effect, since a null or empty map returns every URL unchanged. The
 * map is a ConcurrentHashMap, so lookups may run on any thread.
 */
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class HostReplacer {
    public static HostReplacer instance;
    public Handler mainHandler;
    public ConcurrentHashMap<String, String> hostMap;
    public ArrayList<String> urls = new ArrayList<>();
    public int index = 0;
    public HostReplacer() {
        mainHandler = new Handler(Looper.getMainLooper());
        urls.add("http://www.baidu.com");
    }

    public static HostReplacer getInstance() {
        if (instance == null) {
            synchronized (HostReplacer.class) {
                if (instance == null) {
                    instance = new HostReplacer();
                }
            }
        }
        return instance;
    }

    /** Makes the host map ready before a URL is resolved. */
    public void init() {
        if (hostMap == null) {
            hostMap = new ConcurrentHashMap<>();
        }
    }

    public HostSource getSource() {
        return null;
    }


    public String replaceHost(String oldUrl) {
        if (!TextUtils.isEmpty(oldUrl) && hostMap != null && hostMap.size() != 0) {
            Uri uri = Uri.parse(oldUrl);
            String host = uri.getHost();
            String result = null;
            // A host missing from the map, or mapped to an empty string, falls through to the
            // original URL.
            if (!TextUtils.isEmpty(host) && hostMap.containsKey(host)){
                String s = hostMap.get(host);
                if (!TextUtils.isEmpty(s)) {
                    result = oldUrl.replace(host, s);
                    Logger.e(result);
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return oldUrl;
    }

}
