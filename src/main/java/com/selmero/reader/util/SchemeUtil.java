/*
 * Recognises deep-link Uris whose scheme is listed in SCHEME and dispatches them by path.
 * isReadBookScheme and isMatchScheme validate the scheme and path. onJumpScheme picks a handler by
 * exact path match, and each handler reads its own query parameters. onJumpMainTab turns a tab
 * index or key into a position and posts it as a Message through APP.dispatchMessage. Two
 * PackageManager helpers report whether any activity resolves a scheme and read an integer
 * meta-data value of a package.
 */
package com.selmero.reader.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.selmero.reader.app.APP;

import java.util.List;

public class SchemeUtil {
    /**
     * isMatchScheme compares with case-sensitive equals, so a link must spell the scheme exactly
     * as listed.
     */
    public static final String[] SCHEME = {"MetaReader"};
    private static final String SCHEME_PATH_MAINTAB = "/maintab";
    private static final String SCHEME_PATH_OPENURL = "/openurl";
    private static final String SCHEME_PATH_SHOWDETAIL = "/showdetail";
    private static final String SCHEME_PATH_DOWNLOADBOOK = "/downloadbook";
    private static final String SCHEME_PATH_READBOOK = "/readbook";
    private static final String SCHEME_PATH_SEARCH = "/search";
    private static final String SCHEME_PATH_SHOWVOICE = "/voiceplay";
    public static final String SCHEME_QUERY_PARMETER_TAB_INDEX = "tabindex";
    public static final String SCHEME_QUERY_PARMETER_TAB_KEY = "tabkey";
    public static final String SCHEME_QUERY_PARMETER_URL = "url";
    public static final String SCHEME_QUERY_PARMETER_BOOKID = "bookid";
    public static final String SCHEME_QUERY_PARMETER_CHAPTERID = "chapterId";
    public static final String SCHEME_QUERY_PARMETER_PROGRAMID = "programId";
    public static final String SCHEME_QUERY_PARMETER_CHANNEL_KEY = "channelkey";
    public static final String SCHEME_QUERY_PARMETER_KEYWORDS = "keywords";
    public static final String SCHEME_QUERY_PARMETER_VOICE_TYPE = "voicetype";
    public static final String SCHEME_QUERY_PARMETER_CLOSEBACK = "closeback";
    public static final String SCHEME_QUERY_PARMETER_BACKFROM = "backfrom";
    private static final String SCHEME_QUERY_PARMETER_TRACE_ID = "traceid";
    private static final String SCHEME_QUERY_PARMETER_FROM = "from";
    private static final String SCHEME_QUERY_PARMETER_PAGE_ID = "pageid";
    private static final String SCHEME_QUERY_PARMETER_TYPE = "type";
    private static final String SCHEME_QUERY_PARMETER_PVER = "pver";

    public static boolean isReadBookScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String urlStr = uri.getScheme();
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        if (!isMatchScheme(urlStr)) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!path.equals(SCHEME_PATH_READBOOK) && !path.equals(SCHEME_PATH_SHOWVOICE)) {
            return false;
        }

        return true;
    }

    /**
     * Empty or null gives 0, "12" gives 12, and non-numeric or out-of-int-range text such as
     * "99999999999" also gives 0.
     */
    private static int getParseChapterId(String chapter) {
        try {
            return TextUtils.isEmpty(chapter) ? 0 : Integer.parseInt(chapter);
        } catch (Throwable ex) {
            // unparsable chapter ids fall back to 0
        }

        return 0;
    }

    /**
     * Always joins with "&", so url must already contain a query. For example, "a?x=1" with appKey
     * "f" and pageId "p" becomes "a?x=1&appkey=f&pageid=p". Values are appended without encoding.
     */
    private static String addUrlParam(String traceId, String appKey, String pageId, String url) {
        if (!TextUtils.isEmpty(appKey))
            url += ("&appkey=" + appKey);
        if (!TextUtils.isEmpty(traceId))
            url += ("&traceid=" + traceId);
        if (!TextUtils.isEmpty(pageId))
            url += ("&pageid=" + pageId);
        
        return url;
    }

    private static String getSchemeVersion() {
        String scheme_version = "";
        return scheme_version;
    }

    /**
     * uri must be non-null. Only the path is checked here, not the scheme, and unknown paths do
     * nothing.
     */
    public static void onJumpScheme(Uri uri) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            if (path.equals(SCHEME_PATH_MAINTAB)) {
                onJumpMainTab(uri);
            } else if (path.equals(SCHEME_PATH_OPENURL)) {
                onJumpBookStore(uri);
            } else if (path.equals(SCHEME_PATH_SHOWDETAIL)) {
                onJumpBookDetail(uri);
            } else if (path.equals(SCHEME_PATH_DOWNLOADBOOK)) {
                onJumpDownloadBook(uri);
            } else if (path.equals(SCHEME_PATH_READBOOK)) {
                onJumpReadBook(uri);
            } else if (path.equals(SCHEME_PATH_SEARCH)) {
                onJumpSearch(uri);
            } else if (path.equals(SCHEME_PATH_SHOWVOICE)) {
                onJumpVoicePlay(uri);
            }
        }
    }

    private static void onJumpVoicePlay(Uri uri) {
    }


    /**
     * tabindex wins over tabkey and is not range-checked: "2" gives 2, while "x" throws
     * NumberFormatException, which is caught and logged. tabkey "bookshelf" gives 0 and
     * "bookstore" gives 1; any other key leaves -1, and no message is sent.
     */
    public static void onJumpMainTab(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            String tab = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TAB_INDEX);
            String tabkey = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TAB_KEY);
            int postion = -1;
            if (!TextUtils.isEmpty(tab)) {
                postion = Integer.parseInt(tab);
            } else if (!TextUtils.isEmpty(tabkey)) {
                switch (tabkey) {
                    case "bookshelf":
                        postion = 0;
                        break;
                    case "bookstore":
                        postion = 1;
                        break;
                    default:
                        break;
                }
            }
            if (postion == -1) {
                return;
            }
            // The message carries the fixed code in what and the tab position in arg1.
            Message msg = Message.obtain();
            msg.what = 910033;
            msg.arg1 = postion;
            APP.dispatchMessage(msg);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    private static void onJumpBookStore(Uri uri) {
        // getQueryParameter already decodes the value; Uri.decode decodes it a second time.
        String url = Uri.decode(uri.getQueryParameter(SCHEME_QUERY_PARMETER_URL));
        String traceId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TRACE_ID);
        String from = uri.getQueryParameter(SCHEME_QUERY_PARMETER_FROM);
        String pageId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_PAGE_ID);
        // The from parameter is passed in the appKey slot, so it is appended as appkey.
        url = addUrlParam(traceId, from, pageId, url);
        // These flags are false when absent or set to "false" or "0" (case-insensitive), and true
        // for any other value.
        boolean isCloseBack = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_CLOSEBACK, false);
        boolean isBackFrom = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_BACKFROM, false);
    }

    private static void onJumpBookDetail(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        String traceId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TRACE_ID);
        String from = uri.getQueryParameter(SCHEME_QUERY_PARMETER_FROM);
        String pageId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_PAGE_ID);
        boolean isCloseBack = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_CLOSEBACK, false);
        boolean isBackFrom = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_BACKFROM, false);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
    }

    private static void onJumpDownloadBook(Uri uri) {
        // Returns before reading bookid when Device.getNetType() gives -1.
        int netType = Device.getNetType();
        if (netType == -1) {
            return;
        }
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
    }

    private static void onJumpReadBook(Uri uri) {
    }

    private static void onJumpSearch(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
    }



    /**
     * A linear, case-sensitive search over SCHEME; null or empty input is false.
     */
    public static boolean isMatchScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        for (int i = 0; i < SCHEME.length; ++i) {
            if (SCHEME[i].equals(scheme)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSupportScheme(String scheme) {
        final PackageManager packageManager = APP.getContext().getPackageManager();//获取packagemanager
        // A bare name gets a colon appended, so "foo" is resolved as the Uri "foo:". The result is
        // true when at least one activity matches ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme.contains(":") ? scheme : scheme + ":"));//设置intent动作
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);//获取所有能够处理该intent的resolveInfo对象。

        if (activities != null && activities.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1 when the package is not found, there is no meta-data, or the key is absent, so a
     * stored -1 looks the same as a miss. A key stored as a non-int makes Bundle.getInt return 0.
     */
    public static int getAppMetaIntData(String packageName, String key) {
        try {
            Bundle metaData = APP.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.E("getMetaDataBundle", e.getMessage(), e);
        }
        return -1;
    }
}
