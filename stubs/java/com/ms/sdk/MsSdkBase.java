// Stand-in for MsSDK's base class: the init flag, the SDK's lifecycle listeners and the activity lifecycle calls.
package com.ms.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ms.sdk.managerad.manager.AdManager;
import com.openup.common.OpenUpBaseSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsSdkBase {
    protected static boolean initialized;
    protected static List<Application.ActivityLifecycleCallbacks> listeners = new CopyOnWriteArrayList<>();

    protected static void showLog() {
        Log.i(AdManager.getLogTag(), "showLog initialized=" + initialized
                + " debuggable=" + OpenUpBaseSDK.isDebuggable() + " listeners=" + listeners.size());
    }

    // Nothing registers a listener here, so the lifecycle calls are only logged.
    public static void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        log("onStart", activity);
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
    }

    public static void onStop(Activity activity) {
        log("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public static void onBackPressed(Activity activity) {
        log("onBackPressed", activity);
    }

    private static void log(String call, Activity activity) {
        Log.i(AdManager.getLogTag(), call + " " + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }
}
