// Stand-in for the Adjust SDK's AdjustReferrerReceiver: records the install broadcast it gets in the log under "Adjust".
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i(Adjust.TAG, "onReceive " + action + " referrer=" + referrer);
    }
}
