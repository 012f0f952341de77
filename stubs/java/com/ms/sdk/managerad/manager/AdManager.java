// Stand-in for MsSDK's AdManager: the SDK's log tag, its init state and the init listener, told on the main looper.
package com.ms.sdk.managerad.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ms.sdk.listener.MsSdkInitializationListener;

public class AdManager {
    private static final String LOG_TAG = "MsSDK";
    private static final AdManager INSTANCE = new AdManager();
    private static volatile MsSdkInitializationListener initListener;
    private volatile boolean initSucceeded;

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static void setInitListener(MsSdkInitializationListener listener) {
        initListener = listener;
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitSucceeded() {
        return initSucceeded;
    }

    public void onInitializationSuccess() {
        initSucceeded = true;
        Log.i(LOG_TAG, "onInitializationSuccess");
        MsSdkInitializationListener listener = initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationSuccess);
        }
    }

    public void onInitializationFail(String msg) {
        initSucceeded = false;
        Log.i(LOG_TAG, "onInitializationFail " + msg);
        MsSdkInitializationListener listener = initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationFail(msg));
        }
    }
}
