/*
 * Collects device, display, telephony and network facts, caches them in static fields, and exposes
 * them through static getters. init fills the cache and calls initBrand, initDisplayMetrics (which
 * also sets the real-size fields and the LCD bucket) and initTelepone in that order, then stores
 * the network type. Many getters read the fields directly, so they return defaults until init has
 * run. Network state is packed into one decimal number: the lowest two digits hold an APN code,
 * the next two the telephony subtype, and the digits above those the network class.
 * getNetAndApnType builds that number and parserNetType unpacks it into the public NET_ codes.
 * getBaseParams puts the cached values into a map of p-keyed request parameters.
 */
package com.selmero.reader.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import com.selmero.reader.app.APP;

import app.dictionary.DeviceIdHelper;
import x3.SharedPrefs;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class Device {

    /**
     * The SIM_ values match the strings that initTelepone stores in mSimType ("0", "1", "3", and
     * "2" for the default).
     */
    public static final int SIM_MOBILE = 0;
    public static final int SIM_UNICOM = 1;
    public static final int SIM_TELECOM = 3;
    public static final int SIM_INVALID = 2;
    /**
     * Results of parserNetType: -1 for unknown, then wifi, 2G, 3G and 4G; parserNetType also
     * returns the literals 2, 3 and 4 with the same meanings.
     */
    public static final int NET_UNKNOW = -1;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    /**
     * Decimal shift of two digits, used both to pack and to unpack the combined network number.
     */
    private static final int NET_TYPE_COEFFICIENT = 100;
    /**
     * Compared with the class and subtype digits in the last case of parserNetType.
     */
    private static final int NET_WORK_TYPE_UNKNOW = 0;
    /**
     * Returned by getAPNType when no network is found; in the lowest two digits it makes
     * parserNetType report NET_UNKNOW.
     */
    private static final int NET_TYPE_UNKNOW = 99;
    /**
     * Settings.Global key read by hasHWNavigationBar; getDeviceInfo also returns this same name
     * for blank or unlisted brands.
     */
    public static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    /**
     * 当取不到值时，是否导航显示面板
     */
    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;
    /**
     * Name of the system "dimen" resource in the "android" package that gives the navigation bar
     * height.
     */
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    /**
     * Sent as parameter p4 by getBaseParams.
     */
    public static final String PLATFORM_ID = "100";
    /**
     * Set by initDisplayMetrics from the rounded diagonal size in inches.
     */
    public static ScreenType mScreenType;
    public static String mBrand;
    public static String mModelNumber;
    public static int mSDKVersion;
    public static String mAppSecret;
    public static String mDeviceToken;
    public static String mSchoolId;
    /**
     * 应用名称
    **/
    public static String APP_NAME = "";
    public static String PLATFORM = "";
    public static String mAppId;
    public static String mAndroidVersion;
    /**
     * Evaluated once when the class loads; getP2 returns it as parameter p2.
     */
    public static String CUSTOMER_ID = getChannel();
    /**
     * Holds the same number that getAppVersionCode returns; sent as p3.
     */
    public static String APP_UPDATE_VERSION = String.valueOf(10001906);
    /**
     * Last value passed to setNetType, which init does with a fresh reading; getLastNetType
     * returns it without querying again.
     */
    private static int mNetWorkType = NET_UNKNOW;
    private static String mPackageName;
    private static int mMobileNetworkType;
    private static String mSimType;
    /**
     * The shorter and longer side of the app display metrics, so both stay the same in either
     * orientation; a zero means not measured yet and makes the getters measure.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    /**
     * Returned as p12 by getRomId; stays empty until initRomId assigns it.
     */
    private static String mRomId = "";
    /**
     * Vertical dpi used for the inch calculation; initDisplayMetrics picks either ydpi or
     * densityDpi.
     */
    private static float mScreenDensityDpiY;
    /**
     * Rounded and exact screen diagonal in inches, both derived in initDisplayMetrics.
     */
    private static int mScreenInch;
    private static float mScreenInchF;
    private static String mBuildNumber;
    /**
     * Set at the end of init, even when a step threw.
     */
    private static boolean mInited;
    /**
     * Full display size including system bars, in the current orientation; unlike mScreenWidth it
     * is not sorted into short and long sides.
     */
    private static int mScreenRealWidth;
    private static int mScreenRealHeight;
    private static String mSerialNum;
    private static String mIMEI;
    private static String mIMSI;
    private static String mAndroidId;
    private static String mICCID;
    private static String mOaid;
    private static String mURL;
    /**
     * Cached size bucket from getLCDType; once it is non-null it is never recomputed.
     */
    private static String mLCDType;

    /**
     * Measures lazily; the result is the longer side of the display metrics.
     */
    public static int DisplayHeight() {
        if (mScreenHeight == 0)
            initDisplayMetrics();
        return mScreenHeight;
    }

    /**
     * Passing true forces a fresh measurement even when a value is cached; false behaves like the
     * no-argument form.
     */
    public static int DisplayHeight(boolean notnavigationbar) {
        if (mScreenHeight == 0 || notnavigationbar)
            initDisplayMetrics();
        return mScreenHeight;
    }

    /**
     * A zero value triggers the whole initDisplayMetrics, which ends by filling the real-size
     * fields.
     */
    public static int DisplayRealHeight() {
        if (mScreenRealHeight == 0)
            initDisplayMetrics();
        return mScreenRealHeight;
    }

    /**
     * Passing true always remeasures, which also refreshes the shorter and longer side fields.
     */
    public static int DisplayRealHeight(boolean notnavigationbar) {
        if (mScreenRealHeight == 0 || notnavigationbar)
            initDisplayMetrics();
        return mScreenRealHeight;
    }

    /**
     * Real width in the current orientation, measured lazily through initDisplayMetrics.
     */
    public static int DisplayRealWidth() {
        if (mScreenRealWidth == 0)
            initDisplayMetrics();
        return mScreenRealWidth;
    }

    /**
     * Passing true forces the real size to be measured again.
     */
    public static int DisplayRealWidth(boolean notnavigationbar) {
        if (mScreenRealWidth == 0 || notnavigationbar)
            initDisplayMetrics();
        return mScreenRealWidth;
    }

    /**
     * Shorter side of the display metrics, measured on first use.
     */
    public static int DisplayWidth() {
        if (mScreenWidth == 0)
            initDisplayMetrics();
        return mScreenWidth;
    }

    /**
     * Passing true remeasures even when a width is already cached.
     */
    public static int DisplayWidth(boolean notnavigationbar) {
        if (mScreenWidth == 0 || notnavigationbar)
            initDisplayMetrics();
        return mScreenWidth;
    }

    /**
     * Builds a new map on each call from cached fields and a few live lookups. Only the network
     * number p21 and the version p25 use the context. Before init, fields such as mIMEI are null;
     * simpleEncode turns null into an empty string, and urlEncode hands null back unchanged.
     */
    public static ArrayMap<String, String> getBaseParams(Context context) {

        ArrayMap<String, String> baseParams = new ArrayMap<>();

        baseParams.put("p2", getP2());
        baseParams.put("p3", getP3());
        baseParams.put("p4", PLATFORM_ID);
        // Reuses the cached bucket when present; an empty cached value is also recomputed through
        // getLCDType.
        baseParams.put("p5", mLCDType == null || mLCDType.isEmpty() ? getLCDType() : mLCDType);
        baseParams.put("p6", simpleEncode(getICCID()));
        baseParams.put("p7", simpleEncode(mIMEI));
        baseParams.put("p9", getSimType());
        baseParams.put("p12", getRomId());
        String model = urlEncode(mModelNumber);
        baseParams.put("p16", model);
        // Packed class, subtype and APN number, read live rather than from mNetWorkType.
        baseParams.put("p21", String.valueOf(getNetAndApnType(context)));
        baseParams.put("p22", urlEncode(mAndroidVersion));
        baseParams.put("p25", String.valueOf(getAppVersionCode(context)));
        baseParams.put("p26", String.valueOf(mSDKVersion));

        return baseParams;
    }


    /**
     * Order of preference: the IMEI, then the Android ID, both filled by initTelepone; then the
     * helper's id, URL-encoded; then a fixed fallback. Any Throwable from the helper leads to the
     * fallback. Before init only the last two can apply.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }
        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }
        try {
            return Util.urlEncode(DeviceIdHelper.getDeviceId(APP.getContext()));
        } catch (Throwable e) {
        }
        return "ffffffffffffffffffffffff";
    }

    /**
     * Picks the name of a settings key by Build.BRAND, compared without case.
     * navigationGestureEnabled reads this key. A blank brand and any brand not listed get the
     * NAVIGATIONBAR_IS_MIN key name.
     */
    public static String getDeviceInfo() {
        String device = android.os.Build.BRAND;
        if (TextUtils.isEmpty(device)) {
            return NAVIGATIONBAR_IS_MIN;
        } else if (device.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (device.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (device.equalsIgnoreCase("Meitu")) {
            return "force_fsg_nav_bar";
        } else if (device.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (device.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if (device.equalsIgnoreCase("GIONEE")) {
            return "gesture_replace_navigation_bar";
        } else if (device.equalsIgnoreCase("OnePlus")) {
            return "oneplus_fullscreen_gesture_type";
        }
        return "navigationbar_is_min";
    }


    /**
     * Digit-shifted form of getDeviceId; for example "0123" becomes "ABCD". The fallback literal
     * has no digits, so it is returned unchanged if the encoding throws.
     */
    public static String getIMEI() {
        String imei = "ffffffffffffffffffffffff";
        try {

            imei = Device.simpleEncode(Device.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a missing resource gives 0 pixels instead of
     * an exception.
     */
    private static int getInternalDimensionSize(
            Resources res, String key) {

        int result = 0;

        int resourceId = res.getIdentifier(key, "dimen", "android");

        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        return result;

    }

    /**
     * Buckets the pixel count of the normalized screen and caches the result. For example, 480x640
     * = 307200 gives "10", 720x1280 = 921600 gives "16" and 1080x1920 = 2073600 gives "19". The
     * size is read from the display metrics only when it has not been measured yet.
     */
    public static String getLCDType() {
        if (mLCDType == null) {
            if (mScreenWidth == 0 || mScreenHeight == 0) {
                DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                mScreenWidth = widthPixels < heightPixels ? widthPixels
                        : heightPixels;
                mScreenHeight = widthPixels > heightPixels ? widthPixels
                        : heightPixels;
            }
            int availablePixes = mScreenWidth * mScreenHeight;
            if (availablePixes <= 307200) {
                mLCDType = "10";
            } else if (availablePixes <= 518400) {
                mLCDType = "12";
            } else if (availablePixes <= 1024000) {
                mLCDType = "16";
            } else {
                mLCDType = "19";
            }
        }
        return mLCDType;
    }

    /**
     * Returns the first non-loopback address whose text has no ':' (an IPv4 form), walking the
     * interfaces in order. Each rejected candidate resets ip to null, so the outer loop stops only
     * when the inner loop broke on a match. The result is null when nothing matches or a
     * SocketException occurs.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                Enumeration<InetAddress> en = networkInterface
                        .getInetAddresses();
                while (en.hasMoreElements()) {
                    ip = en.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        if (ip.getHostAddress().indexOf(":") == -1) {
                            break;
                        } else {
                            ip = null;
                        }
                    } else {
                        ip = null;
                    }
                }
                if (ip != null)
                    break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }


    /**
     * Finds the interface that owns the local IPv4 address and formats its hardware bytes as
     * upper-case hex pairs joined by ':'. For example, bytes 0x0A and 0x1B give "0A:1B". Any
     * Throwable, such as no address or no hardware address, leaves the empty string.
     */
    public static String getLocalMacAddress() {
        String ifName = "";
        try {
            NetworkInterface inet = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] mac = inet.getHardwareAddress();

            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // Prefixing the int 0 to the string pads a single hex digit, so 0xA becomes "0a"
                // before it is upper-cased.
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            ifName = buf.toString().toUpperCase();
        } catch (Throwable e) {
        }
        TextUtils.isEmpty(ifName);
        return ifName;
    }

    /**
     * Null gives 0, and the APP flag hands off to getNavigationBarHeightNew. On the
     * vendor-specific path the system dimen is used only when hasHWNavigationBar reports a bar.
     * Otherwise gesture navigation gives 0, and the height is the real size minus the usable size
     * along the longer usable axis.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navBarHeight = 0;

        if (activity == null) {
            return navBarHeight;
        }

        if (APP.useNavigationBarHeightNew) {
            return getNavigationBarHeightNew(activity);
        }

        Resources res = activity.getResources();

        if (Util.isEMUI() || ScreenUtil.isDiffScreenHuaWei()) {
            if (hasHWNavigationBar(activity)) {
                navBarHeight = getInternalDimensionSize(res,
                        NAV_BAR_HEIGHT_RES_NAME);
            }
            return navBarHeight;
        } else {
            if (navigationGestureEnabled(activity)) {
                return navBarHeight;
            }

            Display display = activity.getWindowManager().getDefaultDisplay();

            if (display == null) {
                return navBarHeight;
            }

            int usableHeight = display.getHeight();
            int usableWidth = display.getWidth();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();

            try {
                Class<?> displayClass = Class.forName("android.view.Display");
                Method method = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
                method.invoke(display, realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                // Portrait example: usable 1080x2160 and real 1080x2280 give 120; in landscape the
                // width difference is used instead.
                if (usableHeight > usableWidth) {
                    navBarHeight = realHeight - usableHeight;
                } else {
                    navBarHeight = realWidth - usableWidth;
                }
            } catch (Exception ex) {
                // A reflection failure is only logged, leaving 0.
                Logger.E("log", ex.getMessage());
            }
        }

        return navBarHeight;
    }

    /**
     * Chooses the height dimen when the display is taller than wide, else the width dimen. There
     * is no null check, so callers must pass a live activity, as getNavigationBarHeight does.
     */
    public static int getNavigationBarHeightNew(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display.getHeight() > display.getWidth()) {
            return activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("navigation_bar_width", "dimen", "android"));
    }

    //获取网络类型
    public static int getNetType(Context context) {
        // Null gives -1; otherwise it returns a fresh APN code and does not read the cached
        // mNetWorkType.
        if (context == null) {
            return -1;
        }
        return getNetTypeImmediately(context);
    }

    /**
     * 立即获取网络类型，不考虑之前获取到的值
     */
    public static int getNetTypeImmediately(Context context) {
        // A null NetworkInfo makes the two-argument form query the active network.
        return getNetTypeImmediately(context, null);
    }

    /**
     * Returns 0 for a null context, a missing telephony service or an unknown subtype. Otherwise
     * it returns the network class times 100 plus the subtype; for example, class 3 and subtype 13
     * give 313. The class comes from getNetworkClass through reflection and becomes 0 if that
     * lookup or call fails.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int getNetWorkType(Context context) {
        if (context == null) {
            return 0;
        }
        TelephonyManager telephonManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonManager == null) {
            return 0;
        }
        int subtype = telephonManager.getNetworkType();
        if (subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return 0;
        }
        int netType = NET_TYPE_UNKNOW;

        int classType = 0;
        Class cl = telephonManager.getClass();

        try {
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            // getDeclaredMethod searches only the runtime class itself, so a method that exists
            // only on a superclass is not found and the class falls back to 0.
            Method method = cl.getDeclaredMethod("getNetworkClass", parameterTypes);
            Object[] obj = new Object[1];
            obj[0] = subtype;
            Object retObj = method.invoke(telephonManager, obj);
            classType = Integer.parseInt(retObj.toString());
        } catch (Exception e) {
            classType = 0;
        }

        netType = classType * NET_TYPE_COEFFICIENT + subtype;

        return netType;

    }

    /**
     * 判断屏幕大小适配
     */
    public static ScreenInch getScreenInch() {
        // Uses the rounded inch count for the two smallest buckets and the exact value for the
        // rest. For example, 4.6 inches rounds to 5, skips FOUR, and lands in FIVE because 4.6 <
        // 6. Before init both values are 0, giving THREE.
        int mScreenY = mScreenInch;
        if (mScreenY < 4) {
            return ScreenInch.THREE;
        } else if (mScreenY < 5) {
            return ScreenInch.FOUR;
        }
        float mScreenYF = mScreenInchF;
        if (mScreenYF < 6) {
            return ScreenInch.FIVE;
        } else if (mScreenYF < 7) {
            return ScreenInch.SIX;
        } else if (mScreenYF < 8) {
            return ScreenInch.SEVEN;
        } else {
            return ScreenInch.TEN;
        }
    }

    /**
     * Reads the system property through reflection and ignores the context; when the read fails or
     * gives an empty value, Build.SERIAL is returned.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getSerialNo(Context context) {

        String serial = null;
        try {
            Class<?> systemProperties = Class
                    .forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            serial = (String) method.invoke(null, "ro.serialno");
        } catch (Throwable e) {
            Logger.e(e);
        }

        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }

        return Build.SERIAL;

    }

    /**
     * Same as getUrlParam(Context), using the application context.
     */
    public static String getUrlParam() {
        return getURL(APP.getContext());
    }

    /**
     * Compares the usable size with the real size read through reflection. In portrait only the
     * heights are compared; in landscape a difference in either dimension counts. A null display
     * gives false.
     */
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (display == null) {
            return false;
        }

        int usableHeight = display.getHeight();
        int usableWidth = display.getWidth();

        try {
            Method realSize = Display.class.getMethod("getRealSize", Point.class);
            Point size = new Point();
            realSize.setAccessible(true);
            realSize.invoke(display, size);
            int realHeight = size.y;
            int realWidth = size.x;
            if (usableHeight > usableWidth) {
                if (realHeight != usableHeight) {
                    return true;
                }
            } else {
                if (realWidth != usableWidth || realHeight != usableHeight) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The real size could not be read: assume a navigation bar
        return true;
    }

    /**
     * Synchronized, so concurrent callers do not initialize twice. It returns early only when
     * already inited and both normalized sizes are nonzero, so a zero size causes a rerun.
     * initBrand must come before initTelepone, which checks mSDKVersion. An exception skips the
     * remaining steps, but mInited is still set.
     */
    public static synchronized void init(Context context) {
        try {
            if (mInited) {
                int mWidth = Device.mScreenWidth;
                int mHeight = Device.mScreenHeight;
                if (mWidth != 0 && mHeight != 0) {
                    return;
                }
            }
            Logger.E("开始初始化", "设备信息");
            mPackageName = context.getPackageName();
            if (TextUtils.isEmpty(mPackageName)) {
                // Keeps getApkPackageName from returning null after init.
                mPackageName = "";
            }
            initBrand();
            initDisplayMetrics();

            initTelepone(context);


            // Stores the APN code so that getLastNetType can answer without querying.
            int type = getNetTypeImmediately(context);
            setNetType(type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mInited = true;
    }

    public static void setNetType(int type) {
        mNetWorkType = type;
    }

    /**
     * Copies Build values; the build display string is cut to its first 32 characters.
     */
    private static void initBrand() {
        mBrand = Build.BRAND;
        mModelNumber = Build.MODEL;
        mAndroidVersion = Build.VERSION.RELEASE;
        mBuildNumber = Build.DISPLAY;
        if (mBuildNumber != null && mBuildNumber.length() > 32) {
            mBuildNumber = mBuildNumber.substring(0, 32);
        }
        mSDKVersion = Build.VERSION.SDK_INT;
        Logger.E("开始初始化", "android 版本信息等-mAndroidVersion=" + mAndroidVersion + ",mSDKVersion=" + mSDKVersion);
    }

    /**
     * Sorts the metrics into short and long sides, derives the diagonal in inches from the
     * vertical dpi, and sets the screen type, the LCD bucket and the real size. For example,
     * 1080x1920 at 480 dpi gives sqrt(1166400 + 3686400) ≈ 2202.9 pixels, which is 4.59 inches,
     * rounded to 5, which is PHONE.
     */
    private static void initDisplayMetrics() {
        DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        mScreenWidth = Math.min(widthPixels, heightPixels);
        mScreenHeight = Math.max(widthPixels, heightPixels);
        float dmy = dm.ydpi;
        int diy = dm.densityDpi;
        // ydpi is used only when it lies strictly within 20% of densityDpi; for 480 that means
        // between 384 and 576, otherwise densityDpi is used.
        if (dmy > diy * 4.0F / 5.0F && dmy < diy * 6.0F / 5.0F) {
            mScreenDensityDpiY = dmy;
        } else {
            mScreenDensityDpiY = diy;
        }
        double w = Math.pow(mScreenWidth, 2);
        double h = Math.pow(mScreenHeight, 2);
        //求平方根
        double dSqrt = Math.sqrt(w + h);
        mScreenInchF = (float) (dSqrt / mScreenDensityDpiY);
        mScreenInch = Math.round(mScreenInchF);
        Logger.E("LOG", "initDisplayMetrics ScreenInch:" + mScreenInch + "," + mScreenInchF + " mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);

        mScreenType = ScreenType.getScreenType(mScreenInch);
        // Has effect only when no bucket is cached yet; a remeasure keeps the earlier bucket.
        mLCDType = getLCDType();

        // Runs last, so the real-size fields are refreshed on every measurement.
        initRealMetrics();
    }

    /**
     * Reads manifest meta-data for this package. PLATFORM defaults to 10 when absent and APP_NAME
     * falls back to a built-in name; the fields stay unchanged when the package lookup fails.
     */
    public static void initFundation() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = APP.getContext().getPackageManager().
                    getApplicationInfo(APP.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != appInfo) {
            PLATFORM = String.valueOf(appInfo.metaData.getInt("PLATFORM", 10));
            APP_NAME = appInfo.metaData.getString("APP_NAME", "元阅读");
        }


    }

    /**
     * Reads the full display size through reflection; if that fails, it falls back to the app
     * display metrics, which do not include the system bars.
     */
    private static void initRealMetrics() {
        WindowManager windowManager =
                (WindowManager) APP.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            method.invoke(display, realDisplayMetrics);
        } catch (Exception ex) {
            realDisplayMetrics = APP.getAppResources().getDisplayMetrics();
        }
        mScreenRealWidth = realDisplayMetrics.widthPixels;
        mScreenRealHeight = realDisplayMetrics.heightPixels;

    }

    /**
     * Reads a system property through reflection; any failure leaves the ROM id empty.
     */
    private static void initRomId() {
        String channel = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            // For a static method the receiver passed to invoke is ignored, so passing the class
            // object works.
            channel = (String) method.invoke(systemProperties, "ro.reader.channel");
        } catch (Exception e) {
            channel = "";
        }
        mRomId = channel;
    }

    /**
     * getSerialNum later adds the "sdk-" prefix to the stored value.
     */
    private static void initSerialNum(Context context) {
        mSerialNum = getSerialNo(context);
        Logger.E("开始初始化", "设备序列号等信息=" + mSerialNum);
    }

    /**
     * Fills the SIM type, the Android ID and, below API level Q, the IMEI. The SIM type starts as
     * "2" and is replaced only when the SIM is ready and the operator code is not empty. Each
     * lookup swallows its own failure, so a missing service keeps the earlier defaults.
     */
    private static void initTelepone(Context context) {
        if (context == null) {
            return;
        }
        mSimType = "2";

        try {
            mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }

        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        boolean simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (simReady) {
            String IMSI = telephonyManager.getSimOperator();
            // The operator code is matched against fixed lists that map to "0", "1" or "3"; any
            // other non-empty code is stored as it is.
            if (IMSI.length() > 0) {
                if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                    mSimType = "0";
                } else if (IMSI.equals("46001")) {
                    mSimType = "1";
                } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {
                    mSimType = "3";
                } else {
                    mSimType = IMSI;
                }
            }
        }

        // Uses mSDKVersion, which initBrand sets first. Each of the three reflective attempts
        // below runs only if the earlier ones left the IMEI empty.
        if (Device.mSDKVersion < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Method method = telephonyManager.getClass().getMethod("getDeviceId", Intent.class);
                    mIMEI = (String) method.invoke(telephonyManager, TelephonyManager.PHONE_TYPE_GSM);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            try {
                if (TextUtils.isEmpty(mIMEI)) {
                    mIMEI = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (TextUtils.isEmpty(mIMEI)) {
                    if (Device.mSDKVersion >= Build.VERSION_CODES.M) {
                        if (TextUtils.isEmpty(mIMEI)) {
                            mIMEI = (String) telephonyManager.getClass().getMethod("getImei", Intent.class).invoke(telephonyManager, TelephonyManager.PHONE_TYPE_GSM);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Logger.E("开始初始化", "设备手机等-mIMEI=" + mIMEI + ",mIMSI=" + mIMSI + ",mICCID=" + mICCID + ",网络信息=" + mSimType + ",mAndroidId=" + mAndroidId);
    }

    /**
     * Fills mURL through setURL only while it is empty, then returns the cached value.
     */
    private static String initURL(Context context) {
        if (TextUtils.isEmpty(mURL)) {
            setURL(context);
        }
        return mURL;
    }

    /**
     * 判断当前页面是否可以直接沉浸式状态栏
     */
    public static boolean isCanImmersive(Context context) {

        // A null display gives true. In portrait the result is true when the real height differs
        // from the usable height or a navigation bar was seen before; landscape gives false. A
        // reflection failure gives true.
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (display == null) {
            return true;
        }

        int usableHeight = display.getHeight();
        int usableWidth = display.getWidth();

        try {
            Method realSize = Display.class.getMethod("getRealSize", Point.class);
            Point size = new Point();
            realSize.setAccessible(true);
            realSize.invoke(display, size);
            int realHeight = size.y;

            if (usableHeight > usableWidth) {
                boolean currentHasNavBar = false;
                try {
                    // The flag is persisted once a navigation bar background view is found in the
                    // current activity, and nothing here clears it. A missing current activity is
                    // caught, keeping the stored value.
                    currentHasNavBar = SharedPrefs.getInstance().getBoolean("HAS_NAVIGATIONBAR", false);
                    if (!currentHasNavBar && APP.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground) != null) {
                        currentHasNavBar = true;
                        SharedPrefs.getInstance().putBoolean("HAS_NAVIGATIONBAR", currentHasNavBar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (realHeight != usableHeight || currentHasNavBar) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否为低内存
     */
    public static boolean isLowMemory(Context context) {
        // Estimates 28 bytes per screen pixel and compares that with half the maximum heap. For
        // example, 1080x1920x28 = 58,060,800 bytes is not low with a 256 MB heap, whose half is
        // 128 MB.
        long maxBit = Runtime.getRuntime().maxMemory();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if ((wm.getDefaultDisplay().getWidth()
                * wm.getDefaultDisplay().getHeight() * 7 * 4 > maxBit / 2)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是低内存设备
     */
    public static boolean isLowMemoryDevice(Context context) {
        // True when the total memory divided by 4 is at most 1 GiB, which means a total memory of
        // about 4 GiB or less.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return outInfo.totalMem / 4 <= 1073741824L;
    }

    /**
     * False when the telephony service is missing or the SIM is in any state other than ready.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean navigationGestureEnabled(Context context) {
        // Reads the brand-chosen key from the global settings first and then from the system
        // settings; a missing key counts as 0, and a nonzero value in either one gives true.
        boolean val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0) != 0;
        if (!val) {
            val = Settings.System.getInt(context.getContentResolver(), getDeviceInfo(), 0) != 0;
        }
        return val;
    }

    public static int parserNetType() {
        // The digits are unpacked by position: the low pair is the APN code, the middle pair the
        // subtype and the top the class, whatever the local names suggest. For example, 31301
        // gives low 1, middle 13 and class 3, which returns 4.
        int netType = getNetAndApnType(APP.getContext());
        int network = netType % NET_TYPE_COEFFICIENT;
        int apn = netType / NET_TYPE_COEFFICIENT % NET_TYPE_COEFFICIENT;
        int networkClass = netType / (NET_TYPE_COEFFICIENT * NET_TYPE_COEFFICIENT) % NET_TYPE_COEFFICIENT;
        switch (network) {
            case NET_TYPE_UNKNOW:
                return NET_UNKNOW;
            // getNetTypeImmediately reports wifi as 3, so a low pair of 3 means wifi here.
            case 3:
                return NET_WIFI;
        }
        if (networkClass == 3) {
            return 4;
        } else if (networkClass == 2) {
            return 3;
        } else if (networkClass == 1) {
            return 2;
        }
        // Reached only with class 0, for example when reflection failed, so the subtype decides
        // the generation.
        switch (apn) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
        }
        // APN types as returned by getNetTypeImmediately
        switch (network) {
            case 0:
            case 1:
            case 2:
                return 2;
            case 4:
            case 5:
                return 3;
            case 8:
            case 9:
            case 10:
                return 2;
            default:
                // Gives 3 only when both the class and the subtype digits are nonzero, otherwise
                // -1.
                return (NET_WORK_TYPE_UNKNOW != networkClass && NET_WORK_TYPE_UNKNOW != apn) ? 3 : -1;
        }

    }

    /**
     * Null gives an empty string. Each ASCII digit is moved up 17 code points, so '0' becomes 'A'
     * and '9' becomes 'J'; other characters are kept, and the result is trimmed.
     */
    private static String simpleEncode(String data) {
        if (data == null) {
            return "";
        }

        int l = data.length();
        StringBuilder result = new StringBuilder(l);
        for (int i = 0; i < l; i++) {
            char c = data.charAt(i);

            if (c >= '0' && c <= '9') {
                final int move = 17;
                c = (char) (c + move);
            }

            result.append(c);
        }
        return result.toString().trim();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getNetType() {
        Context context = APP.getContext();
        return getNetTypeImmediately(context);
    }

    /**
     * Returns an APN code, using the given NetworkInfo or else the active one. An exception gives
     * 1, no info gives -1, and wifi gives 3. On a connected mobile network the lower-cased extra
     * info is matched against fixed names; an empty or unknown name gives 1, as do other connected
     * types.
     */
    public static int getNetTypeImmediately(Context context, NetworkInfo info) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo;

        try {
            if (info != null) {
                networkInfo = info;
            } else {
                networkInfo = cm.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }

        if (networkInfo == null) {
            return -1;
        }

        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                return NET_3G;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(extraInfo)) {
                    return 1;
                }
                extraInfo = extraInfo.toLowerCase();
                if (extraInfo.equals("cmwap")) {
                    return 0; //中国移动 wap
                } else if (extraInfo.equals("cmnet")) {
                    return 1;// 中国移动 net
                } else if (extraInfo.equals("3gwap")) {
                    return 4;//中国联通 wap
                } else if (extraInfo.equals("3gnet")) {
                    return 5;//中国联通 net
                } else if (extraInfo.equals("uniwap")) {
                    return 2;//中国联通 wap
                } else if (extraInfo.equals("uninet")) {
                    return 8;//中国联通 net
                } else if (extraInfo.equals("ctwap")) {
                    return 9;//中国电信 wap
                } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                    return 10;//中国电信 net
                } else if (extraInfo.equals("ctlte")) {
                    return 11;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        } else {
            // When the chosen network is not connected, any connected mobile entry makes the
            // method return a code from the same table, which here has no 11 case; if there is
            // none, the result is -1.
            NetworkInfo[] Networkinfos = cm.getAllNetworkInfo();
            if (Networkinfos == null) {
                return -1;
            } else {
                for (NetworkInfo Networkinfo : Networkinfos) {
                    if (Networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (Networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            String extraInfo = networkInfo.getExtraInfo();
                            if (TextUtils.isEmpty(extraInfo)) {
                                return 1;
                            }
                            extraInfo = extraInfo.toLowerCase();
                            if (extraInfo.equals("cmwap")) {
                                return 0; //中国移动 wap
                            } else if (extraInfo.equals("cmnet")) {
                                return 1;// 中国移动 net
                            } else if (extraInfo.equals("3gwap")) {
                                return 4;//中国联通 wap
                            } else if (extraInfo.equals("3gnet")) {
                                return 5;//中国联通 net
                            } else if (extraInfo.equals("uniwap")) {
                                return 2;//中国联通 wap
                            } else if (extraInfo.equals("uninet")) {
                                return 8;//中国联通 net
                            } else if (extraInfo.equals("ctwap")) {
                                return 9;//中国电信 wap
                            } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                                return 10;//中国电信 net
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return -1;

    }

    public static String getUrlParam(Context context) {
        return getURL(context);
    }

    /**
     * 渠道号
     */
    public static String getP2() {
        return CUSTOMER_ID;
    }

    public static String getP3() {
        return APP_UPDATE_VERSION;
    }

    /**
     * The serial and the device id are computed only for the log line; the value returned comes
     * from APP.getDeviceIdSafe.
     */
    public static String getSerialNo() {
        //获取序列号
        String serial = getSerialNo(null);
        String deviceid = getDeviceId();
        Log.e("测试设备Id", "1=" + serial + "," + "2=" + deviceid);
        return APP.getDeviceIdSafe();
    }

    /**
     * Null gives 0 instead of throwing.
     */
    public static final float displayDensity(Context context) {
        if (null == context)
            return 0;
        return context.getResources().getDisplayMetrics().density;
    }


    /**
     * Turns both a null context and the -1 "no network" result into 99, so the low pair of the
     * packed number always has two digits' meaning; otherwise it returns the APN code.
     */
    private static int getAPNType(Context context) {
        if (context == null) {
            return NET_TYPE_UNKNOW;
        }
        int netType = 0;
        netType = getNetTypeImmediately(context);
        if (netType == -1) {
            return NET_TYPE_UNKNOW;
        }
        return netType;
    }

    public static String getApkPackage() {
        return getApkPackageName();
    }


    public static String getApkPackageName() {
        return mPackageName;
    }

    /**
     * Ignores the context and returns a fixed number, the same one held in APP_UPDATE_VERSION.
     */
    public static int getAppVersionCode(Context context) {
        return 10001906;
    }

    public static String getChannel() {
        String version = "";
        TextUtils.isEmpty(version);
        return version;
    }


    public static float getDensityDpiY() {
        return mScreenDensityDpiY;
    }

    public static String getICCID() {
        return mICCID;
    }

    /**
     * Only a null context gives -1; otherwise it returns the value stored by init or setNetType.
     */
    public static int getLastNetType(Context context) {
        if (context == null) {
            return -1;
        }
        return mNetWorkType;
    }

    /**
     * Combines the two into one number, for example 313 * 100 + 1 = 31301. Any Throwable gives 99,
     * which parserNetType reads as unknown.
     */
    public static int getNetAndApnType(Context context) {
        try {
            return getNetWorkType(context) * NET_TYPE_COEFFICIENT + getAPNType(context);
        } catch (Throwable e) {
            return 99;
        }
    }

    public static String getOriginIMEI() {
        return getDeviceId();
    }

    public static String getRomId() {
        return mRomId;
    }

    public static float getScreenInchF() {
        return mScreenInchF;
    }

    /**
     * String concatenation makes an unset serial read as "sdk-null".
     */
    public static String getSerialNum() {
        return "sdk-" + mSerialNum;
    }

    public static String getSimType() {
        return mSimType;
    }

    /**
     * Synchronized so that concurrent callers share one lazy fill of mURL.
     */
    public static synchronized String getURL(Context context) {
        return initURL(context);
    }

    public static boolean hasHWNavigationBar(Context context) {
        // A null context, or a setting that is absent or 0, both count as a bar being shown.
        return context == null ||
                Settings.Global.getInt(context.getContentResolver(), NAVIGATIONBAR_IS_MIN, NAVIGATIONBAR_IS_MIN_DEFAULT) == 0;
    }

    /**
     * 是否为平板
     */
    public static boolean isTabletDevice() {
        // True for the large and xlarge screen-layout size classes.
        return (APP.getAppResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setURL(Context context) {
    }


    /**
     * Encodes as UTF-8; null, or any encoding failure, returns the input unchanged.
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return url;
    }

    public enum ScreenType {
        PHONE, PAD, TV;

        /**
         * 1 to 6 inches is PHONE and 7 to 14 is PAD; everything else, including 0 before
         * measurement, is TV.
         */
        public static ScreenType getScreenType(int inches) {
            if (inches > 0 && inches <= 6) {
                return ScreenType.PHONE;
            } else if (inches > 6 && inches < 15) {
                return ScreenType.PAD;
            } else {
                return ScreenType.TV;
            }
        }
    }

    /**
     * Size buckets returned by getScreenInch.
     */
    public enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN
    }

}
