package com.calmenex.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * The game's own event log. Each event is sent with the current user id as one line under the
 * "ESAnalysis" tag. The user id is kept in preferences once init has a context.
 */
public final class ESAnalysis {
    private static final String TAG = "ESAnalysis";
    private static final String PREFS = "es_analysis";
    private static final String KEY_USER_ID = "user_id";

    private static Context appContext;
    private static String userId = "";

    private ESAnalysis() {
    }

    /**
     * Takes the application context and the kept user id, then runs callback on the main looper
     * once that is done. A user id set before init wins over the kept one.
     */
    public static void init(Context context, Runnable callback) {
        synchronized (ESAnalysis.class) {
            if (appContext == null && context != null) {
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
                if (userId.isEmpty()) {
                    userId = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
                } else {
                    saveUserId();
                }
            }
            Log.i(TAG, "init uid=" + userId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.run();
            }
        });
    }

    public static synchronized void setUserId(String id) {
        userId = id == null ? "" : id;
        saveUserId();
        Log.i(TAG, "setUserId " + userId);
    }

    public static synchronized void log(String name, Map<String, String> params) {
        Log.i(TAG, "log " + name + " " + (params == null ? "{}" : params) + " uid=" + userId);
    }

    private static void saveUserId() {
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USER_ID, userId).apply();
        }
    }
}
