// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: records the user id for crash reports in the log under "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        Log.i("FirebaseCrashlytics", "setUserId " + id);
    }
}
