// Stand-in for the Facebook SDK's FacebookSdk: logs its calls under "FacebookSdk" and holds the stand-in's storage.
package com.facebook;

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

    // Like the SDK's, usable once sdkInitialize has given it the application.
    static SharedPreferences prefs() {
        return sContext.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
    }
}
