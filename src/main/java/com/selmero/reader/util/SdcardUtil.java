/*
 * Builds the external storage root path with a trailing slash. Whether storage is mounted is
 * cached in a static tri-state flag: -1 unknown, 1 mounted, 0 not. Cached checks query Environment
 * only while the flag is unknown, and hasSdcard(false) always re-queries and refreshes the flag.
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.os.Environment;

public class SdcardUtil {

    private static int isHasSdcard = -1;

    @SuppressLint("SdCardPath")
    private static String getSDCardDir() {
        String dir = "";
        if (hasSdcard()) {
            try {
                dir = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                dir = "/sdcard";
            }
        }
        dir += "/";
        return dir;
    }

    public static boolean hasSdcard() {
        return hasSdcard(true);
    }

    public static boolean hasSdcard(boolean isCache) {
        try {
            if (isCache) {
                // Once 0 is cached, cached calls return false without rechecking until
                // hasSdcard(false) runs. An exception leaves the flag unchanged and returns false.
                if (isHasSdcard > 0) {
                    return true;
                } else if (isHasSdcard == -1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        isHasSdcard = 1;
                        return true;
                    } else {
                        isHasSdcard = 0;
                    }
                }
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    isHasSdcard = 1;
                    return true;
                } else {
                    isHasSdcard = 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getStorageDir() {
        String dir = getSDCardDir();
        return dir;
    }

}
