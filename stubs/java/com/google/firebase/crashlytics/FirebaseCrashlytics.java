// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: keeps the user id for crash reports and logs it under "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private String userId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i("FirebaseCrashlytics", "setUserId " + userId);
    }
}
