/*
 * Adds up how long the app is in use from start/stop pairs, keeping class-wide state guarded by
 * the class lock.
 */
package tracker;

import android.app.Application;

import com.selmero.reader.util.Logger;

/**
 * Usage time of the app: attached and set up at start, start/stop mark the time in use.
 */
public class AppTracker {
    private static Application application;
    private static boolean initialized;
    private static long startedAt;
    private static long usedMillis;

    public static void attach(Application app) {
        application = app;
    }

    public static void init(Application app) {
        application = app;
        initialized = true;
    }

    public static synchronized void start() {
        // Counting starts only after init, not after attach alone, and a second start while
        // running keeps the first start time.
        if (initialized && startedAt == 0) {
            startedAt = System.currentTimeMillis();
        }
    }

    public static synchronized void stop() {
        if (startedAt != 0) {
            // A start at 1000 ms and a stop at 4000 ms add 3000; setting startedAt back to 0 marks
            // the tracker stopped, so a second stop adds nothing.
            usedMillis += System.currentTimeMillis() - startedAt;
            startedAt = 0;
            Logger.E("AppTracker", "used=" + usedMillis);
        }
    }

    public static synchronized long getUsedMillis() {
        // Includes the span still running, without stopping it.
        return usedMillis + (startedAt == 0 ? 0 : System.currentTimeMillis() - startedAt);
    }
}
