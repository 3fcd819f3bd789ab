/*
 * Detects a notched screen once per process through a vendor helper class reached by reflection,
 * and caches the answer.
 */
package com.selmero.reader.util;

/**
 * Screen facts that differ between ROMs.
 */
public class ScreenUtil {

    private static Boolean diffScreenHuaWei;

    /**
     * True on a Huawei device whose screen has a notch, as its ROM reports it.
     */
    public static boolean isDiffScreenHuaWei() {
        if (diffScreenHuaWei == null) {
            boolean notch = false;
            try {
                Class<?> c = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                notch = (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
            } catch (Throwable ignored) {
            }
            // Any failure, such as the class being absent on other ROMs, leaves notch false, and
            // that answer is cached too.
            diffScreenHuaWei = notch;
        }
        return diffScreenHuaWei;
    }
}
