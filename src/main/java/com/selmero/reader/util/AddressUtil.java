/*
 * Decides whether an IPv4 string lies in a private or loopback range and uses that test to pick a
 * DNS server from the system properties. getRadomDNSServer reads the four net.dns properties
 * through reflection on android.os.SystemProperties and passes each non-empty value to isInnerIP.
 * isInnerIP turns dotted addresses into numbers with getIpNum and compares them against inclusive
 * range bounds with isInner.
 */
package com.selmero.reader.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IP地址获取工具类
 */
public class AddressUtil {

    private static final String TAG = "AddressUtil";



    private static final String[] DNS_LIST = {
            "net.dns1",
            "net.dns2",
            "net.dns3",
            "net.dns4",
    };

    private static long getIpNum(String ipAddress) {
        String[] ip = ipAddress.split("\\.");
        return Integer.parseInt(ip[0]) * 256L * 256L * 256L + Integer.parseInt(ip[1]) * 256L * 256L
                + Integer.parseInt(ip[2]) * 256L + Integer.parseInt(ip[3]);
    }
    /**
     * 返回第一个非内网地址的系统DNS服务器
     */
    public static String getRadomDNSServer() {
        Class SystemProperties;
        try {
            // SystemProperties is reached by reflection, and its static get is invoked with a null
            // receiver.
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            // Properties are checked in list order, so the lowest-numbered public server wins.
            for (String aDNS_LIST : DNS_LIST) {
                String server = (String) method.invoke(null, aDNS_LIST);
                if (!TextUtils.isEmpty(server) && !isInnerIP(server)) {
                    return server;
                }
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException from getIpNum is an IllegalArgumentException, so a malformed
            // server string also lands here and ends the scan with null.
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (ClassNotFoundException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (NoSuchMethodException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (IllegalAccessException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (InvocationTargetException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        }

        return null;
    }

    public static boolean isInnerIP(String IP) {
        boolean isInnerIp = false;
        long ipNum = getIpNum(IP);
        String aBegin = "10.0.0.0";
        String aEnd = "10.255.255.255";
        String bBegin = "172.16.0.0";
        String bEnd = "172.31.255.255";
        String cBegin = "192.168.0.0";
        String cEnd = "192.168.255.255";
        long aBeginNum = getIpNum(aBegin);
        long aEndNum = getIpNum(aEnd);
        long bBeginNum = getIpNum(bBegin);
        long bEndNum = getIpNum(bEnd);
        long cBeginNum = getIpNum(cBegin);
        long cEndNum = getIpNum(cEnd);
        if (isInner(ipNum, aBeginNum, aEndNum) || isInner(ipNum, bBeginNum, bEndNum)
                || isInner(ipNum, cBeginNum, cEndNum) || IP.equals("127.0.0.1")) {
            isInnerIp = true;
        }
        return isInnerIp;
    }

    private static boolean isInner(long userIp, long begin, long end) {
        return userIp >= begin && userIp <= end;
    }

}
