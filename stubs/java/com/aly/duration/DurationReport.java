// Stand-in for the ALY analytics SDK's DurationReport: logs the session parameters it gets under "DurationReport".
package com.aly.duration;

import android.util.Log;

public class DurationReport {
    // The project passes only the user id (third argument); the others are null there.
    public static void setParam(String appKey, String channel, String uid, String extra) {
        Log.i("DurationReport", "setParam " + appKey + " " + channel + " " + uid + " " + extra);
    }
}
