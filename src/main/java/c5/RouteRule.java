/*
 * Abstract rule that UriRouter tries in list order: a subclass gives an authority and a match
 * score, and may override parseParts and extendBundle, which createBean combines into a
 * RouterBean.
 */
package c5;

import android.net.Uri;
import android.os.Bundle;

import com.selmero.reader.router.RouterBean;

public abstract class RouteRule {
    /**
     * 该规则对应的 Authority
     */
    public abstract String getAuthority();

    /**
     * 返回匹配分数，大于 0 表示匹配
     */
    public abstract int matchScore(String url, Uri uri);

    /**
     * 默认版本号
     */
    public String defaultVersion() {
        // The string "2147483647" is parsed as a double when UriRouter falls back to plugin
        // parsing.
        return String.valueOf(Integer.MAX_VALUE);
    }


    /**
     * 返回4个数据,其中:plugin,version,page,extra
     */
    public String[] parseParts(String urlKey, Uri uri, int score) {
        return null;
    }

    /**
     * 继续扩充 bundle
     */
    public Bundle extendBundle(String url, Uri uri, Bundle bundle, int score) {
        return bundle;
    }


    public RouterBean createBean(String url, Uri uri, Bundle bundle, int score) {
        String[] arr = parseParts(url, uri, score);
        // The default parseParts returns null, so a rule builds a bean only if it overrides
        // parseParts to return exactly four parts.
        if (arr != null && arr.length == 4) {
            RouterBean bean = new RouterBean();
            bean.mPluginId = arr[0];
            // A part that does not parse as a double throws NumberFormatException out of
            // createBean.
            bean.mPluginVersion = Double.parseDouble(arr[1]);
            bean.mPageName = arr[2];
            bean.mExtra = arr[3];
            bean.bundle = extendBundle(url, uri, bundle, score);
            return bean;
        }
        return null;
    }
}
