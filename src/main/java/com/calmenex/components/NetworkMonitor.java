/*
 * Sets up network tracking when the class is first loaded. On Android N and newer it registers a
 * DefaultNetworkCallback with the system ConnectivityManager; on older versions it creates a
 * LegacyNetworkReceiver instead, and the other field stays null. scheduleCheck posts
 * notifyNetworkState to the main handler, which reports the shared networkState to native code as
 * off or on.
 */
package com.calmenex.components;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

public abstract class NetworkMonitor {

    /**
     * Starts at -1 before any update. Only 0 counts as off, so -1 is reported as on.
     */
    public static volatile int networkState = -1;
    public static final ConnectivityManager connectivityManager;
    public static final LegacyNetworkReceiver legacyReceiver;

    static {
        Context context = AppRuntime.INSTANCE.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With no context, the manager is null and no callback is registered.
            connectivityManager = (ConnectivityManager)(context != null ? context.getSystemService(Context.CONNECTIVITY_SERVICE) : null);
            legacyReceiver = null;
            DefaultNetworkCallback defaultNetworkCallback = new DefaultNetworkCallback();
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback);
            }
        } else {
            connectivityManager = null;
            legacyReceiver = new LegacyNetworkReceiver();
        }
    }

    public static void scheduleCheck() {
        AppRuntime.mainHandler.post(NetworkMonitor::notifyNetworkState);
    }

    public static final void notifyNetworkState() {
        if (networkState == 0) {
            NativeBridge.callNative("nativeOnNetworkOFF");
        } else {
            NativeBridge.callNative("nativeOnNetworkOn");
            // The updater is refreshed only on the on path.
            AppRuntime.updater.refresh();
        }
    }
}
