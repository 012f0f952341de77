// Stand-in for the openup base library's LogHelper: writes the SDK's messages to android.util.Log under its tag.
package com.openup.common.tool;

import android.util.Log;

public class LogHelper {
    private static volatile String tag = "OpenUp";

    public static void setTAG(String newTag) {
        if (newTag != null && !newTag.isEmpty()) {
            tag = newTag;
        }
    }

    public static void enableDebugMode(boolean enable) {
        Log.i(tag, "enableDebugMode " + enable);
    }

    public static void cpLogE(String msg) {
        Log.e(tag, msg);
    }

    public static void cpLogI(String msg) {
        Log.i(tag, msg);
    }
}
