/*
 * Answers network questions for the app from Android system services and shell commands: whether
 * any network is connected, which kind of connection is active, and the Wi-Fi gateway, local IP, a
 * DNS property and ping reachability. checkNetworkType is the core. It sorts the active connection
 * into one of the TYPE_ codes by reading the preferred APN row first and the connection's extra
 * info second, and refines each result with isFastMobileNetwork and is4GNetwork. getNetworkType
 * and isWifiNetWork build on that code; the first turns it into a label from a string array. Every
 * method is static and keeps no state between calls, so each call queries the system again.
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtil {

    public static final String TAG = "NetUtil";
    /**
     * Content URI of the preferred APN row; checkNetworkType reads the user column of its first
     * row to spot CTWAP and CTNET APNs.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Result codes of checkNetworkType. 0 means no usable active network and 4 is Wi-Fi, while 5
     * to 22 pair a CT, CM or CU group with wap or net and a 2G, 3G or 4G tier. getNetworkType maps
     * each code to a fixed index of the diagnose_net_type array, so a new code needs both a case
     * there and an array entry.
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;
    public static final int TYPE_NET_WORK_2G = 1;
    public static final int TYPE_NET_WORK_3G = 2;
    public static final int TYPE_NET_WORK_4G = 3;
    public static final int TYPE_WIFI = 4;
    // 电信
    /** 电信wap * */
    public static final int TYPE_CT_WAP_4G = 5;
    /** 电信net * */
    public static final int TYPE_CT_NET_4G = 6;
    /** 电信wap * */
    public static final int TYPE_CT_WAP_3G = 7;
    /** 电信net * */
    public static final int TYPE_CT_NET_3G = 8;
    /** 电信wap * */
    public static final int TYPE_CT_WAP_2G = 9;
    /** 电信net * */
    public static final int TYPE_CT_NET_2G = 10;

    // 移动
    public static final int TYPE_CM_WAP_4G = 11;
    public static final int TYPE_CM_NET_4G = 12;
    public static final int TYPE_CM_WAP_3G = 13;
    public static final int TYPE_CM_NET_3G = 14;
    public static final int TYPE_CM_WAP_2G = 15;
    public static final int TYPE_CM_NET_2G = 16;

    // 联通
    public static final int TYPE_CU_WAP_4G = 17;
    public static final int TYPE_CU_NET_4G = 18;
    public static final int TYPE_CU_WAP_3G = 19;
    public static final int TYPE_CU_NET_3G = 20;
    public static final int TYPE_CU_WAP_2G = 21;
    public static final int TYPE_CU_NET_2G = 22;
    /**
     * Returned when the context or ConnectivityManager is missing, when a mobile link matches no
     * known APN, and for active types other than Wi-Fi and mobile.
     */
    public static final int TYPE_OTHER = 23;

    /**
     * APN names checked in checkNetworkType. CTWAP and CTNET are matched as prefixes of the APN
     * user column; the others must equal the lowercased extra info exactly. NET_3G and UNINET both
     * give CU net codes, and WAP_3G and UNIWAP both give CU wap codes.
     */
    public final static String CMWAP = "cmwap";
    public final static String CMNET = "cmnet";
    public final static String CTNET = "ctnet";
    public final static String CTWAP = "ctwap";
    public final static String UNIWAP = "uniwap";
    public final static String UNINET = "uninet";
    public final static String WAP_3G = "3gwap";
    public final static String NET_3G = "3gnet";

    /**
     * 是否网络可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) APP.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Returns true as soon as any network the manager reports is CONNECTED, not only the
        // active one; a null or empty array gives false.
        NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetInvalid() {
        return Device.getNetType() == -1;
    }

    /**
     * 检查网络类型
     */
    public static int checkNetworkType(Context context) {
        // A null context or a missing ConnectivityManager yields TYPE_OTHER, while no active
        // network, or one that is not available, yields TYPE_NET_WORK_DISABLED, so callers can
        // tell an unknown state from a known-down one.
        if (context == null) {
            return TYPE_OTHER;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_OTHER;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return TYPE_NET_WORK_DISABLED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) { // wifi有网
            return TYPE_WIFI;
        }
        // A mobile link is classified in two steps: first by the preferred APN's user column (CT
        // codes only), then by the connection's extra info (CM and CU codes). In every branch a
        // slow network gives the 2G code, and a fast one gives 4G when it is LTE and 3G otherwise.
        // For example, extra info "CMNET" on HSDPA lowercases to cmnet, counts as fast but not
        // LTE, and returns TYPE_CM_NET_3G.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // 判断是否为快速移动网络
            boolean isFastNet = isFastMobileNetwork(context);
            // 根据apn判断电信
            Cursor c = null;
            try {
                // Any exception thrown while reading the cursor is logged, and the method falls
                // through to the extra-info check. The finally block closes the cursor on every
                // path, including the early returns.
                c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    String user = c.getString(c.getColumnIndex("user"));
                    if (!TextUtils.isEmpty(user)) {
                        // startsWith lets any user value that begins with ctwap or ctnet match; an
                        // empty or null user skips to the extra-info check.
                        if (user.startsWith(CTWAP)) {
                            if (isFastNet) {
                                boolean is4gNetwork = is4GNetwork(context);
                                return is4gNetwork ? TYPE_CT_WAP_4G : TYPE_CT_WAP_3G;
                            }
                            return TYPE_CT_WAP_2G;
                        } else if (user.startsWith(CTNET)) {
                            if (isFastNet) {
                                boolean is4gNetwork = is4GNetwork(context);
                                return is4gNetwork ? TYPE_CT_NET_4G : TYPE_CT_NET_3G;
                            }
                            return TYPE_CT_NET_2G;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG + "query CT fail" + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // 根据extraInfo（apn名称）判断运营商
            String netType = info.getExtraInfo();
            // Lowercasing makes the match case-insensitive; a null extra info, or a name outside
            // the known list, ends in TYPE_OTHER.
            if (netType != null) {
                netType = netType.toLowerCase();
                if (netType.equals(CMWAP)) { // 移动wap（cmwap）
                    if (isFastNet) {
                        boolean is4gNetwork = is4GNetwork(context);
                        return is4gNetwork ? TYPE_CM_WAP_4G : TYPE_CM_WAP_3G;
                    }
                    return TYPE_CM_WAP_2G;
                } else if (netType.equals(CMNET)) { // 移动net（cmnet）
                    if (isFastNet) {
                        boolean is4gNetwork = is4GNetwork(context);
                        return is4gNetwork ? TYPE_CM_NET_4G : TYPE_CM_NET_3G;
                    }
                    return TYPE_CM_NET_2G;
                } else if (netType.equals(NET_3G) || netType.equals(UNINET)) { // 联通net（3gnet或uninet）
                    if (isFastNet) {
                        boolean is4gNetwork = is4GNetwork(context);
                        return is4gNetwork ? TYPE_CU_NET_4G : TYPE_CU_NET_3G;
                    }
                    return TYPE_CU_NET_2G;
                } else if (netType.equals(WAP_3G) || netType.equals(UNIWAP)) { // 联通wap（3gwap或uniwap）
                    if (isFastNet) {
                        boolean is4gNetwork = is4GNetwork(context);
                        return is4gNetwork ? TYPE_CU_WAP_4G : TYPE_CU_WAP_3G;
                    }
                    return TYPE_CU_WAP_2G;
                }
            }
        }
        return TYPE_OTHER;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        // Index 0 is Wi-Fi. Indexes 1 to 18 follow the order CM, CT, CU, with net before wap and
        // 2G, 3G, 4G within each. Index 19 covers everything else, including
        // TYPE_NET_WORK_DISABLED and TYPE_OTHER, so the array needs at least 20 entries. For
        // example, TYPE_CT_WAP_4G returns array[12].
        String[] array = APP.getAppResources().getStringArray(R.array.diagnose_net_type);
        switch (checkNetworkType(context)) {
            case TYPE_CM_NET_2G:
                return array[1];
            case TYPE_CM_NET_3G:
                return array[2];
            case TYPE_CM_NET_4G:
                return array[3];
            case TYPE_CM_WAP_2G:
                return array[4];
            case TYPE_CM_WAP_3G:
                return array[5];
            case TYPE_CM_WAP_4G:
                return array[6];
            case TYPE_CT_NET_2G:
                return array[7];
            case TYPE_CT_NET_3G:
                return array[8];
            case TYPE_CT_NET_4G:
                return array[9];
            case TYPE_CT_WAP_2G:
                return array[10];
            case TYPE_CT_WAP_3G:
                return array[11];
            case TYPE_CT_WAP_4G:
                return array[12];
            case TYPE_CU_NET_2G:
                return array[13];
            case TYPE_CU_NET_3G:
                return array[14];
            case TYPE_CU_NET_4G:
                return array[15];
            case TYPE_CU_WAP_2G:
                return array[16];
            case TYPE_CU_WAP_3G:
                return array[17];
            case TYPE_CU_WAP_4G:
                return array[18];
            case TYPE_WIFI:
                return array[0];

        }
        return array[19];
    }

    /**
     * 是否是快速的移动网络
     */
    public static boolean isFastMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        // Only EVDO 0/A/B, HSDPA, HSPA, HSUPA, HSPAP, UMTS, EHRPD, LTE and TD_SCDMA count as fast.
        // 1xRTT, CDMA, EDGE, GPRS, IDEN and any type not listed, unknown included, count as slow,
        // which sends checkNetworkType to its 2G codes.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是4g网络
     */
    public static boolean is4GNetwork(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        // Only LTE counts as 4G. checkNetworkType asks this only after isFastMobileNetwork has
        // returned true, so every other fast type becomes a 3G code.
        return telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * 获取wifi网关信息
     */
    @SuppressLint("DefaultLocale")
    public static String getGateWayInWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "wifiManager not found";
        }
        DhcpInfo info = wm.getDhcpInfo();
        String result = null;
        if (info != null) {
            // The gateway int holds the first octet in its lowest byte, so the bytes are read low
            // to high; for example, 0x0101A8C0 formats as 192.168.1.1. A null DhcpInfo gives null,
            // while a missing WifiManager gives a message string instead of an address.
            int ip = info.gateway;
            result = String.format("%d.%d.%d.%d",
                    (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        }
        return result;
    }

    /**
     * 获得本机的ip地址
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalIpByWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        WifiInfo wifiInfo = null;
        // A failure in getConnectionInfo is printed and handled like a null result, which returns
        // a message string rather than null.
        try {
            wifiInfo = wm.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiInfo == null) {
            return "wifiInfo not found";
        }
        int ip = wifiInfo.getIpAddress();
        // Uses the same low-byte-first decoding as getGateWayInWifi.
        String addr = String.format("%d.%d.%d.%d",
                (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        return addr;
    }

    /**
     * 获取移动网络ip
     */
    public static String getLocalIpByMobile() {
        String ipaddress = null;
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces and their
            // addresses are enumerated, without checking which interface it belongs to. Gives null
            // when none is found or anything throws.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 获得本地dns
     */
    public static String getLocalDNS(String number) {
        Process p = null;
        BufferedReader in = null;
        String result = "";
        try {
            // Reads the system property net.<number>; for example, number "dns1" runs getprop
            // net.dns1. Output lines are joined without separators and trimmed. Any failure leaves
            // an empty string rather than null, and the process is destroyed in finally even after
            // a normal finish.
            p = Runtime.getRuntime().exec("getprop net." + number);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                result = result + line;
            }
            in.close();
            p.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
            Util.close(in);
        }
        return result.trim();
    }

    /**
     * 检测ping操作
     *
     * @return true：检测主机可达（网络通畅）；false：检测主机不可达
     */

    public static boolean ping(String ip, int timeOut, final StringBuffer outStringBuffer) {
        // timeOut is passed as the -c count of echo requests, while -w 5 stops ping after five
        // seconds whatever the count. Only exit status 0 counts as success, and any exception
        // leaves the result false.
        String CMD = "ping -c " + timeOut + " -w 5 " + ip;
        boolean result = false;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(CMD);
            if (process == null) {
                append(outStringBuffer, "ping fail:process is null.");
                return false;
            }

            String line = null;
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The output is drained before waitFor, so the process cannot stall on a full output
            // pipe; each line is copied to the caller's buffer.
            while ((line = reader.readLine()) != null) {
                append(outStringBuffer, line);
            }
            int status = process.waitFor();
            if (status == 0) {
                append(outStringBuffer, "exec cmd success:" + CMD);
                result = true;
            } else {
                append(outStringBuffer, "exec cmd fail.");
            }
            append(outStringBuffer, "exec finished.");

        } catch (Throwable e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private static void append(StringBuffer outStringBuffer,String newStr) {
        // A null buffer turns every append into a no-op, so callers of ping can pass null when
        // they need no log.
        if (outStringBuffer != null) {
            outStringBuffer.append(newStr + "\n");
        }
    }

    /**
     * @return 是否是wifi网络
     */
    public static boolean isWifiNetWork(Context context) {
        // Runs the full checkNetworkType classification, so a mobile link still triggers the APN
        // query; a null context gives false.
        int netType = NetUtil.checkNetworkType(context);
        return netType == NetUtil.TYPE_WIFI;
    }
}
