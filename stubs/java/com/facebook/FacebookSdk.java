// Stand-in for the Facebook SDK's FacebookSdk: logs its calls under "FacebookSdk" and holds the stand-in's storage.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static Context sContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "sdkInitialize " + context.getPackageName());
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        Log.i(TAG, "setAutoLogAppEventsEnabled " + flag);
    }

    // The running application first, so the stand-in works (and stays per process) even before sdkInitialize.
    static Context context() {
        Context app = ActivityThread.currentApplication();
        return app != null ? app : sContext;
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
    }
}
