// Stand-in for the ALY analytics SDK's ZFLogReport: logs each report under "ZFLogReport".
package com.aly.zflog;

import android.util.Log;

public class ZFLogReport {
    public static void logReport(String key, String data, String extra) {
        Log.i("ZFLogReport", "logReport " + key + " " + data + " " + extra);
    }
}
