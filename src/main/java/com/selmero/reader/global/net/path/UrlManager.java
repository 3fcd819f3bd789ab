/*
 * Builds the server addresses the app calls: the plain API, static resource, BI, log and H5 page
 * bases, plus page, share and BI links built on them. Every base getter picks a test or formal
 * string by APP.channelType and passes it through toServer. Only the path and query of those
 * strings survive; the host always comes from the server setting. The H5 page constants are
 * computed once at class load, while the builder methods call getBaseH5Path on each use and so see
 * later resetH5BaseUrl changes.
 */
package com.selmero.reader.global.net.path;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;

public class UrlManager {
    /**
     * The setting "selmero.server" (system property) names the one server of this machine that
     * every host below is pointed at; the stand-in's address when unset.
     */
    public static final String SERVER_SETTING = "selmero.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080";

    /**
     * Swaps scheme, host and port of url for the server setting, keeping path and query.
     */
    public static String toServer(String url) {
        // The property is read on every call, so changing it at runtime affects later getter calls
        // but not the constants below, which were already computed.
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        int start = url == null ? -1 : url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        return server + (end < 0 ? "" : url.substring(end));
    }

    private static final String TEST_BASE_PATH = "https://test.bookapp.example";
    private static final String FORMAL_BASE_PATH = "https://api.bookapp.example";

    private static final String TEST_PATH_RES = "https://test.bookapp.example/assets/prod";//静态的资源文件的地址
    private static final String FORMAL_PATH_RES = "https://static.bookapp.example/assets/prod";

    private static final String TEST_PATH_BI = "https://bi.bookapp.example/bi";
    private static final String FORMAL_PATH_BI = "https://bi.bookapp.example/bi";

    private static final String TEST_PATH_BP = "https://log.bookapp.example/log";
    private static final String FORMAL_PATH_BP = "https://log.bookapp.example/log";

    private static String TEST_PATH_H5 = "https://test.bookapp.example/h5";
    public static String FORMAL_PATH_H5 = "https://h5.bookapp.example";

    /**
     * These are evaluated once during class initialisation, after the H5 fields above, so they
     * keep the base chosen at that moment. In formal mode this one is the server setting plus
     * /pages/sub/notice/detail?wx=true&itemModels=, which ends with an empty itemModels value.
     */
    public static final String NEWS_DETAILS = getBaseH5Path() + "/pages/sub/notice/detail?wx=true&itemModels=";
    public static final String MSG_DETAILS = getBaseH5Path() + "/pages/sub/message/detail?wx=true&itemModels=";//消息的详情

    public static final String PRIVACY_DETAILS = getBaseH5Path() + "/pages/login/privacyView?wx=true";//隐私协议
    public static final String USER_AGREE_DETAILS = getBaseH5Path() + "/pages/login/userAgreeView?wx=true";//用户协议的
    public static final String HELP_DETAILS = getBaseH5Path() + "/pages/mine/fdHelp?wx=true";//帮助与反馈的
    public static final String REVIEW_DETAILS = getBaseH5Path() + "/pages/mine/appraisals?wx=true";//应用评价的h5
    public static final String APP_DETAILS = getBaseH5Path() + "/h5/pages/mine/intro?wx=true";//关于应用的h5
    public static final String READ_ACTIVITY = getBaseH5Path() + "/pages/activity/list?wx=true";//在阅活动


    /**
     * The formal H5 string has no path, so formal mode gives the server setting alone; test mode
     * gives the server setting plus /h5.
     */
    public static String getBaseH5Path() {
        if (isDevelop())
            return toServer(TEST_PATH_H5);
        else
            return toServer(FORMAL_PATH_H5);
    }

    public static String getBiPath(long tid, String appId) {
        //参数 tid  appId
        JSONObject object = new JSONObject();
        object.put("tenantId", tid);
        object.put("appId", appId);
        // The JSON carries tenantId and appId. It is Base64 encoded without padding or line
        // breaks, then URI-encoded because Base64 output can contain plus and slash, and finally
        // placed in the params query of the BI pview page.
        String base64 = Base64.encodeToString(object.toJSONString().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        String path = getBaseBiPath() + "/pages/pview?params=" + Uri.encode(base64);
        return path;
    }

    public static String getReadBook(String bid, String chapterId) {
        StringBuilder builder = new StringBuilder(getBaseH5Path());
        builder.append("/pages/book/read?");
        builder.append("bid=");
        builder.append(bid);
        // chapterId is left out when it is null or empty, so the reader page then gets only bid;
        // bid itself is appended without encoding.
        if (!TextUtils.isEmpty(chapterId)) {
            builder.append("&chapterId=");
            builder.append(chapterId);
        }
        builder.append("&wx=true");

        return builder.toString();
    }

    public static String getShareBook(String bid) {
        // The detail link goes through getShareUrl, which adds the current user's tenant and app
        // ids.
        return getShareUrl(getBaseH5Path() + "/pages/book/detail?bid=" + bid);
    }


    public static String getShareUrl(String url) {
        if (url == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(url);
        // If the url already has a query, the ids are joined with ampersands; otherwise a question
        // mark starts the query.
        if (url.contains("?")) {
            builder.append("&tenantId=");
            builder.append(UserDataManager.getInstance().getCurrentUser().getTenantId());
            builder.append("&appId=");
            builder.append(UserDataManager.getInstance().getCurrentUser().getAppId());
            // The index found in the original url is still valid in the builder because the ids
            // were appended after it. Deleting 8 characters removes exactly the first wx=true&, so
            // detail?wx=true&bid=5 becomes detail?bid=5&tenantId=..&appId=.. A trailing wx=true
            // with no ampersand after it is kept.
            if (url.contains("wx=true&")) {
                int wxIndex = url.indexOf("wx=true&");
                builder.delete(wxIndex, wxIndex + 8);
            }
            return builder.toString();
        } else {
            builder.append("?tenantId=");
            builder.append(UserDataManager.getInstance().getCurrentUser().getTenantId());
            builder.append("&appId=");
            builder.append(UserDataManager.getInstance().getCurrentUser().getAppId());
            return builder.toString();
        }
    }


    //PC网页的首页地址
    public static String getWebHomeUrl() {
        if (!TextUtils.isEmpty("https://pad.bookapp.example/?tenantId=101402&appId=APP_ID&third=partner&thirdPL=partner-pad")) {
            // toServer keeps the path and query, so the tenantId, appId and third values survive
            // while the host becomes the server setting.
            return toServer("https://pad.bookapp.example/?tenantId=101402&appId=APP_ID&third=partner&thirdPL=partner-pad");//外部地址
        }
        String prefix = getBaseH5Path() + "/pages/pc/index?";
        if (isDevelop()) {
            prefix = getBaseH5Path() + "/h5/pages/pc/index?";
        }
        return prefix + "tenantId=101001&appId=APP_ID";
    }

    /**
     * Only the field for the current channel is replaced. Later getBaseH5Path calls still pass the
     * new value through toServer, so only its path part is kept, and the H5 constants above are
     * not rebuilt.
     */
    public static void resetH5BaseUrl(String url) {
        if (isDevelop())
            TEST_PATH_H5 = url;
        else
            FORMAL_PATH_H5 = url;
    }

    public static String getBaseBPPath() {
        if (isDevelop())
            return toServer(TEST_PATH_BP);
        else
            return toServer(FORMAL_PATH_BP);
    }

    /**
     * Both modes hold the same string, so this returns the server setting plus /bi; getBaseBPPath
     * likewise returns it plus /log.
     */
    public static String getBaseBiPath() {
        if (isDevelop())
            return toServer(TEST_PATH_BI);
        else
            return toServer(FORMAL_PATH_BI);
    }

    /**
     * Neither base string has a path, so in either mode this returns the server setting alone.
     */
    public static String getBasePath() {
        if (isDevelop())
            return toServer(TEST_BASE_PATH);
        else
            return toServer(FORMAL_BASE_PATH);
    }

    /**
     * Returns the server setting followed by /assets/prod in both modes.
     */
    public static String getBaseResPath() {
        if (isDevelop())
            return toServer(TEST_PATH_RES);
        else
            return toServer(FORMAL_PATH_RES);
    }


    /**
     * A channelType of 1 selects every TEST_ string; any other value selects the FORMAL_ ones.
     */
    private static boolean isDevelop() {
        return APP.channelType == 1;
    }


}
