// Stand-in for the openup base library's OpenUpBaseSDK: keeps the application context and the debuggable flag.
package com.openup.common;

import android.content.Context;

import com.openup.common.tool.LogHelper;

public class OpenUpBaseSDK {
    private static volatile Context appContext;
    private static volatile boolean debuggable;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        debuggable = debug;
        LogHelper.cpLogI("OpenUpBaseSDK init debuggable=" + debug);
    }

    public static void setDebuggable(boolean debug) {
        debuggable = debug;
        LogHelper.cpLogI("OpenUpBaseSDK setDebuggable " + debug);
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
