// Stand-in for the Adjust SDK's AdjustReferrerReceiver: keeps the install referrer it gets and logs it under "Adjust".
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
        if (context != null && referrer != null && "com.android.vending.INSTALL_REFERRER".equals(action)) {
            context.getSharedPreferences("adjust-referrer", Context.MODE_PRIVATE).edit()
                    .putString("referrer", referrer).apply();
        }
    }
}
