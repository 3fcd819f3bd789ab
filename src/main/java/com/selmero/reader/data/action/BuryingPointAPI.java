/*
 * Thin static layer over the Sensors Analytics SDK. init configures and starts the SDK and
 * registers the platform as a property on every event. pageShow, trackShow, trackClick and
 * trackLog send events under three fixed event names. pageTag turns a fragment's class name into
 * the page tag used in those events. The public string constants are the property keys callers put
 * into event JSON.
 */
package com.selmero.reader.data.action;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.selmero.reader.app.APP;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;

import java.lang.reflect.Field;

import org.json.JSONObject;

import web.WebFragment;

public class BuryingPointAPI {
    public static final String ext = "ext";
    public static final String position = "position";
    public static final String platform = "platform";
    /**
     * Event names are private, so events are sent only through trackShow, trackClick and trackLog.
     */
    private static final String event3 = "Log";
    public static final String logAction = "action";
    private static final String event1 = "PageShow";
    public static final String page = "page";
    private static final String event2 = "PageClick";
    public static final String element = "element";
    public static final String data = "data";
    public static final String href = "href";
    public static final String jump_type = "jump_type";
    public static final String bid = "bid";
    public static final String book_type = "book_type";
    public static final String keyword = "keyword";
    public static final String chainId = "chainId";

    public static void init(Context context) {
        // The report server address comes from UrlManager.
        SAConfigOptions saConfigOptions = new SAConfigOptions(UrlManager.getBaseBPPath());
        saConfigOptions.setAutoTrackEventType(3)
                .enableLog(APP.isChannelOne());
        // 16777216 is 16 * 1024 * 1024.
        saConfigOptions.setMaxCacheSize(16777216);
        // Cached events are flushed once ten have accumulated.
        saConfigOptions.setFlushBulkSize(10);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(28);
        // Registered as a super property, so the platform is attached to every event tracked after
        // init.
        registerSuperProperties(new JsonObject()
                .put(platform, PluginRely.getPlatform()));
    }

    public static void pageShow(String pageName) {
        // A null or empty page name sends no event.
        if (TextUtils.isEmpty(pageName)) return;
        JsonObject jsonObject = new JsonObject().put(page, pageName);
        trackShow(jsonObject);
    }

    public static String pageTag(BaseFragment<?> targetFragment) {
        String tag;
        // Matching is on the runtime simple class name, so a renamed fragment, or a subclass with
        // its own name, falls to the default and gets a null tag.
        switch (targetFragment.getClass().getSimpleName()) {
            case "ListPagerFragment":
                tag = "columnList";
                break;
            case "AudioPlayerFragment":
                tag = "audioPlay";
                break;
            case "ClassifyVpFragment":
                tag = "classify";
                break;
            case "ReaderFragment":
                tag = "reading";
                break;
            case "BookshelfFragment":
                tag = "bookShelf";
                break;
            case "AudioBookFragment":
                tag = "audioInfo";
                break;
            case "SearchFragment":
                tag = "search";
                break;
            case "UserHomeNewFragment":
                tag = "mineInfo";
                break;
            case "ManagerReadingClubFragment":
                tag = "readingClubManage";
                break;
            case "VpListFragment": {
                int type = 0;
                // The presenter's private int field "type" is read by reflection. getDeclaredField
                // searches only the presenter's own class, and if the field is missing or
                // inaccessible, type stays 0 and the tag is "readerRecord". Values 2 and 3 map to
                // note and message tags; any other value, such as 1, gives "readingClubInfo".
                Class<?> presenterClas = targetFragment.getPresenter().getClass();

                try {
                    Field field = presenterClas.getDeclaredField("type");
                    field.setAccessible(true);
                    type = (int) field.get(targetFragment.getPresenter());
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (type == 0) {
                    tag = "readerRecord";
                } else if (type == 2) {
                    tag = "myNote";
                } else if (type == 3) {
                    tag = "myMsg";
                } else {
                    tag = "readingClubInfo";
                }
            }
            break;
            case "SelectedLabelFragment":
                tag = "tagPage";
                break;
            case "ReadingClubDetailsFragment":
                tag = "readingClubInfo";
                break;
            case "RegisterFragment":
                tag = "register";
                break;
            case "WebFragment":
                // Only a WebFragment whose title exactly equals this text is tagged "feedback";
                // every other web page is tagged "web".
                if ("帮助反馈".equals(((WebFragment) targetFragment).getTitleText())) {
                    tag = "feedback";
                }else {
                    tag = "web";
                }
                break;
            case "BookDetailFragment":
                tag = "bookInfo";
                break;
            case "ChannelListFragment":
            // Both channel fragments report the same "bookStore" tag.
            case "ChannelFragment":
                tag = "bookStore";
                break;
            case "ClassIfy2Fragment":
                tag = "categoryList";
                break;
            case "DiscoverFragment":
                tag = "group";
                break;
            case "MineFragment":
                tag = "mine";
                break;
            default:
                // Unlisted fragments yield null, so callers must handle a missing tag.
                tag = null;
                break;
        }
        return tag;
    }

    /**
     * 关联登录 ID
     *
     * @param loginId 用户唯一标识
     */
    public static void login(String loginId) {
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 设置事件公共属性
     */
    public static void registerSuperProperties(JSONObject properties) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    public static void registerSuperPropertiesTent(String tid) {
        // JsonObject.put ignores null and empty values, so a null or empty tid registers an empty
        // property object.
        registerSuperProperties(new JsonObject().put("tid", tid));
    }

    public static void registerSuperPropertiesUser(String uid) {
        registerSuperProperties(new JsonObject().put("uid", uid));
    }


    public static void trackClick(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event2, jsonObject);
    }

    public static void trackLog(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event3, jsonObject);
    }

    public static void trackShow(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event1, jsonObject);
    }

}
