// Stand-in for the ALY analytics SDK's ALYAnalysis: logs events and ids under "ALYAnalysis"; the open id is made once and kept.
package com.aly.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class ALYAnalysis {
    private static final String TAG = "ALYAnalysis";
    private static final String PREFS = "aly-analysis";
    private static final String KEY_OPEN_ID = "open_id";
    private static String openId;

    public interface TasdkinitializdListener {
        void onSuccess(String s);

        void onFail(String s);
    }

    // Succeeds with the open id when an app key is given; the answer is posted to the main looper.
    public static void init(Context context, String appKey, String channel, TasdkinitializdListener listener) {
        Log.i(TAG, "init " + appKey + " " + channel);
        boolean ok = appKey != null && !appKey.isEmpty();
        String id = ok ? getOpenId(context) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.onSuccess(id);
            } else {
                listener.onFail("empty app key");
            }
        });
    }

    public static void log(String event) {
        Log.i(TAG, "log " + event);
    }

    public static void log(String event, String param) {
        Log.i(TAG, "log " + event + " " + param);
    }

    public static void log(String event, Map<String, String> params) {
        Log.i(TAG, "log " + event + " " + params);
    }

    public static void setAFId(String id) {
        Log.i(TAG, "setAFId " + id);
    }

    public static void setFirebaseId(String id) {
        Log.i(TAG, "setFirebaseId " + id);
    }

    public static void setCustomerId(String id) {
        Log.i(TAG, "setCustomerId " + id);
    }

    public static synchronized String getOpenId(Context context) {
        if (openId == null) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            openId = prefs == null ? null : prefs.getString(KEY_OPEN_ID, null);
            if (openId == null) {
                openId = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_OPEN_ID, openId).apply();
                }
            }
        }
        return openId;
    }
}
