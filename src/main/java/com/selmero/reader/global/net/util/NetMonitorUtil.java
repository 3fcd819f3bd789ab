/*
 * Watches connectivity and runs a startup sequence when the device gets a network. The shared
 * instance registers a ConnectivityManager network callback on Android 6 and later, or a
 * connectivity broadcast receiver before that. Both send every event to onNetworkChanged and so
 * into checkRequirements. The static initialized flag makes the sequence run once per connection:
 * it is cleared whenever Device.getNetType reports -1 and set after the sequence runs, so the next
 * event with a network repeats it.
 */
package com.selmero.reader.global.net.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.util.Log;

import com.selmero.reader.account.Account;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.request.RequestManager;
import com.selmero.reader.util.Device;

public class NetMonitorUtil {
    public static final NetMonitorUtil instance = new NetMonitorUtil();

    /**
     * Shared by all callers; it is true from a completed startup sequence until a check sees no
     * network.
     */
    public static boolean initialized = false;

    public static void checkRequirements() {
        Log.d("wifiInfo------1","checkRequirements");
        // Only a -1 network type clears the flag, so a lost event while another network is still
        // up leaves the flag set and does nothing.
        if (Device.getNetType() == -1) {
            initialized = false;
        } else {
            if (initialized) {
                return;
            }
            // The steps run in order: close the no-network dialog, load the account, start the
            // borrowing service, then send request -1. The flag is set only after them, so an
            // exception in any step leaves it false and the next event retries.
            PluginRely.noNetDialogDismiss();
            Log.d("wifiInfo------1","checkRequirements2");
            // 登录
            Account.getInstance().loadAccount(3, null);
            PluginRely.startBorrowingService(PluginRely.getAppContext());
            RequestManager.getInstance().sendRequest(-1);

            initialized = true;
        }
    }

    public ConnectivityManager connectivityManager;

    public NetworkChangeCallback networkCallback;

    public DeviceStatusChangeReceiver receiver;

    public void registerListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A non-null manager marks a completed registration, so repeated calls register the
            // callback once. If getSystemService returned null, the field stays null and a later
            // call tries again.
            if (connectivityManager != null) {
                return;
            }
            connectivityManager = MetaApplication.getInstance().getSystemService(ConnectivityManager.class);
            // A request with no added criteria keeps the builder's default capabilities.
            NetworkRequest request = new NetworkRequest.Builder()
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12, FLAG_INCLUDE_LOCATION_INFO asks the system not to redact
                // location-sensitive fields, such as the Wi-Fi details logged in
                // onCapabilitiesChanged.
                networkCallback = new NetworkChangeCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO);
            } else {
                networkCallback = new NetworkChangeCallback();
            }
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        } else {
            // The same guard for the receiver path keeps repeated calls from registering a second
            // receiver.
            if (receiver != null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new DeviceStatusChangeReceiver();
            MetaApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    public void unregisterListeners() {
        // Unregisters the listener that the matching API-level branch of registerListeners
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            if (receiver != null) {
                MetaApplication.getInstance().unregisterReceiver(receiver);
            }
        }
    }

    public static NetMonitorUtil getInstance() {
        return instance;
    }

    public static void onNetworkChanged() {
        checkRequirements();
    }

    /**
     * Forwards availability and loss to onNetworkChanged; capability changes are only logged.
     */
    public static final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
        public NetworkChangeCallback() {
            Log.d("wifiInfo------1", "CapabilityValidatedCallback");
        }

        public NetworkChangeCallback(int flags) {
            super(flags);
            Log.d("wifiInfo------1", "CapabilityValidatedCallback1");
        }

        @Override
        public void onAvailable(Network network) {
            Log.d("wifiInfo------1", "连接");
            onNetworkChanged();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            // getTransportInfo exists only from Android 10, so earlier versions skip the log.
            WifiInfo wifiInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? ((WifiInfo) capabilities.getTransportInfo()) : null;
            if (wifiInfo != null) {
                Log.d("wifiInfo------1", wifiInfo.toString());
            }
        }

        @Override
        public void onLost(Network network) {
            Log.d("wifiInfo------1", "断开");
            onNetworkChanged();
        }
    }

    public static final class DeviceStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("wifiInfo------2", "onReceive=" + intent.getAction());
            // Connectivity broadcasts are sticky, so registering delivers the last one at once;
            // skipping it keeps registration itself from triggering the startup check.
            if (isInitialStickyBroadcast()) {
                return;
            }
            onNetworkChanged();
        }
    }
}
