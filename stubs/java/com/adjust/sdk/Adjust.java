// Stand-in for the Adjust SDK's Adjust: records the config, session parameters and events it gets and logs them under "Adjust".
package com.adjust.sdk;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Adjust {
    static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static final Map<String, String> sessionParams = new TreeMap<>();

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionParams.put(key, value);
        Log.i(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    // As the SDK does, events before onCreate are dropped; the others carry the session parameters.
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent " + event + " dropped: Adjust is not initialised");
            return;
        }
        Log.i(TAG, "trackEvent " + event + " " + sessionParams);
    }
}
