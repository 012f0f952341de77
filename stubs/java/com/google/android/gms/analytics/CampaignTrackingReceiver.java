// Stand-in for Google Analytics' CampaignTrackingReceiver: records the install broadcast it gets in the log under "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i("GoogleAnalytics", "onReceive " + action + " referrer=" + referrer);
    }
}
