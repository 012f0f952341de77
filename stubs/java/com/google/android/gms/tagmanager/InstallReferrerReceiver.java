// Stand-in for Google Tag Manager's InstallReferrerReceiver: keeps the install referrer it gets and logs it under "GoogleTagManager".
package com.google.android.gms.tagmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i("GoogleTagManager", "onReceive " + action + " referrer=" + referrer);
        if (context != null && referrer != null && "com.android.vending.INSTALL_REFERRER".equals(action)) {
            context.getSharedPreferences("google-tagmanager-referrer", Context.MODE_PRIVATE).edit()
                    .putString("referrer", referrer).apply();
        }
    }
}
