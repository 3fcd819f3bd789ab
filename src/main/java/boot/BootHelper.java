/*
 * Holds the start-up hook that runs before anything else. install does nothing, so calling it any
 * number of times has no effect.
 */
package boot;

import android.content.Context;

/**
 * Start-up class-loading set-up of the application, run first in attachBaseContext. The app's
 * classes are in its own dex files, which ART (every API level this app runs on) loads itself, so
 * there is nothing to install.
 */
public class BootHelper {
    public static void install(Context context) {
    }
}
