// Stand-in for the AppsFlyer SDK's SingleInstallBroadcastReceiver: keeps the Play install referrer for AppsFlyerLib.start.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i(AppsFlyerLib.TAG, "onReceive " + action + " referrer=" + referrer);
        if (context != null && referrer != null && "com.android.vending.INSTALL_REFERRER".equals(action)) {
            context.getSharedPreferences(AppsFlyerLib.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(AppsFlyerLib.KEY_REFERRER, referrer).apply();
        }
    }
}
