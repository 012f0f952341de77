// Stand-in for Google Tag Manager's InstallReferrerReceiver: records the install broadcast it gets in the log under "GoogleTagManager".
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
    }
}
