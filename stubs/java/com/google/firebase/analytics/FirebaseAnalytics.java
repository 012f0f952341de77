// Stand-in for Firebase Analytics' FirebaseAnalytics: logs events and consent under "FirebaseAnalytics"; the app instance id is made once and kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final String PREFS = "firebase-analytics";
    private static final String KEY_ID = "app_instance_id";
    private static FirebaseAnalytics instance;

    private Context context;
    private String appInstanceId;

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        // A first call without a context is answered; the context is taken when one comes.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    @SuppressWarnings("deprecation") // Bundle.get: the values are strings and longs
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, "logEvent " + name + " " + sb.append('}'));
    }

    /**
     * Only logged here, whereas Firebase Analytics applies the consent to what it collects.
     */
    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public synchronized Task<String> getAppInstanceId() {
        if (appInstanceId == null) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            appInstanceId = prefs == null ? null : prefs.getString(KEY_ID, null);
            if (appInstanceId == null) {
                appInstanceId = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString(KEY_ID, appInstanceId).apply();
                }
            }
        }
        Log.i(TAG, "getAppInstanceId " + appInstanceId);
        // The task is already finished here, unlike Firebase, whose task may complete later.
        return Tasks.forResult(appInstanceId);
    }
}
