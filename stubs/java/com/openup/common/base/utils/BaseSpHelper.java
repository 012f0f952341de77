// Stand-in for the openup base library's BaseSpHelper: the SDK's values in its own SharedPreferences file.
package com.openup.common.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.openup.common.tool.LogHelper;

public class BaseSpHelper {
    private static final String PREFS = "openup_sdk";

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
        LogHelper.cpLogI("putBoolean " + key + "=" + value);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
