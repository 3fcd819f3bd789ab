/*
 * Holds, in one eagerly built singleton, the Application and the app-SDK flag passed to init; the
 * getters return null and false until init runs, and a later init replaces both values.
 */
package sdk;

import android.app.Application;

/**
 * How the app runs: on its own, or embedded in a host app (app-SDK mode).
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private Application application;
    private boolean appSdk;

    public static SdkConfig getInstance() {
        return instance;
    }

    public void init(Application application, boolean appSdk) {
        this.application = application;
        this.appSdk = appSdk;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isAppSdk() {
        return appSdk;
    }
}
