/*
 * Keeps one Application in a public static field; the getter returns it as is, null until
 * something assigns it.
 */
package app.plugin;

import android.app.Application;

public class AppHolder {
    public static Application application;

    public static Application getApplication() {
        return application;
    }
}
