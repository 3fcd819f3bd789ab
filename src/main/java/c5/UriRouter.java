/*
 * Turns URL strings into RouterBean objects. route parses the string and asks matchRoute to try
 * each registered rule in order. Only when no bean results and the scheme is plugin does it fall
 * back to parsePluginUri. That method takes the authority as the plugin id, the path without its
 * leading slash as the page name, and the version from the matching rule's default. All of them
 * share the static, mutable rules list, whose order sets priority.
 */
package c5;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.router.RouterBean;

import java.util.ArrayList;

/**
 * @Description: 路由解析如：plugin://
 */
public final class UriRouter {

    /**
     * List order is priority: matchRoute stops at the first positive score, and parsePluginUri
     * uses the first rule whose authority matches.
     */
    public static final ArrayList<RouteRule> rules = new ArrayList<>();

    /**
     * 解析通用插件Uri
     *
     * @param rawUri 原始的Uri，如：plugin://xxxx/pluginEntry?key=xxx
     * @param url    解析后的Uri
     * @return the parsed plugin data
     */
    public static RouterBean parsePluginUri(String rawUri, Uri url, Bundle bundle) {
        try {
            RouterBean bean;
            String pluginId = url.getAuthority();
            int versionId = url.getPort();
            String pluginEntryKey = url.getPath();
            url.getQueryParameter("key");

            if (pluginEntryKey.length() > 0) {
                // Drops the leading slash, so /toEpubReader becomes toEpubReader.
                pluginEntryKey = pluginEntryKey.substring(1, pluginEntryKey.length());
            } else {
                pluginEntryKey = "";
            }

            RouteRule r = null;
            for (RouteRule e : rules) {
                // Matching is exact and case-sensitive on the authority.
                if (e.getAuthority().equals(pluginId)) {
                    r = e;
                    break;
                }
            }

            // 端口号不会大于Integer.MAX_VALUE，因此使用匹配规则的默认版本，无规则时使用最新版本
            final String verId;
            if (versionId <= Integer.MAX_VALUE) {
                verId = r != null ? r.defaultVersion() : String.valueOf(Integer.MAX_VALUE);
            } else {
                verId = String.valueOf(versionId);
            }

            bean = new RouterBean();
            bean.mPluginId = pluginId;
            // The version string is parsed as a double, so "2147483647" becomes 2.147483647E9.
            bean.mPluginVersion = Double.parseDouble(verId);
            bean.mPageName = pluginEntryKey;
            bean.bundle = bundle;
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            // 非插件
            return null;
        }

    }


    /**
     * 解析URI（协议格式：xxxx://）
     *
     * 先按已注册的规则匹配，未匹配时解析通用格式 如：plugin://androidRead/toEpubReader?key=xxx <br>
     *
     * @param url      原始出站URL
     * @param bundle   传参bundle
     * @return the parsed plugin data
     */
    public static RouterBean route(String url, Bundle bundle) {
        // A null or empty url yields null before any parsing happens.
        if (TextUtils.isEmpty(url)){
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String protocol = uri.getScheme();
            RouterBean bean = matchRoute(url, uri, bundle);
            if (bean == null && "plugin".equalsIgnoreCase(protocol)) {
                // 解析通用插件Uri
                bean = parsePluginUri(url, uri, bundle);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RouterBean matchRoute(String url, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(url) || uri == null) {
            return null;
        }
        for (RouteRule rule : rules) {
            int score = rule.matchScore(url, uri);
            // The first rule with a positive score wins, not the highest, and its bean is returned
            // even when it is null.
            if (score > 0) {
                RouterBean bean = rule.createBean(url, uri, bundle, score);
                return bean;
            }
        }
        return null;
    }

}
