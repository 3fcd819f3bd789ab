/*
 * Plain holder for a route target: plugin id, version, page name, extra text, install flag and a
 * Bundle; the four-argument constructor leaves mIsInstalled false and bundle null.
 */
package com.selmero.reader.router;

import android.os.Bundle;

public class RouterBean {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public boolean mIsInstalled;
    public Bundle bundle;
    public RouterBean(){}

    public RouterBean(String pluginName, double pluginVersion, String pageName, String extra) {
        mPluginId = pluginName;
        mPluginVersion = pluginVersion;
        mPageName = pageName;
        mExtra = extra;
    }
}
