/*
 * A global static map from string keys to any objects; remove ignores null or empty keys instead
 * of passing them to the map.
 */
package app.plugin;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ObjectCache implements Serializable {
    public static HashMap<String, Object> cache = new HashMap<>();

    public static void remove(String cookieStr) {
        if (!TextUtils.isEmpty(cookieStr)) {
            cache.remove(cookieStr);
        }
    }
}
