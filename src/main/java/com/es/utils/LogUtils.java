/*
 * Each method compares BaseConfig.MIN_LOG_LEVEL with its android.util.Log priority, INFO 4, WARN
 * 5, ERROR 6; a minimum of 5 keeps w and e and drops i.
 */
package com.es.utils;

import android.util.Log;

/**
 * Writes under BaseConfig.TAG; messages below BaseConfig.MIN_LOG_LEVEL are dropped.
 */
public class LogUtils {

    public static void i(String msg) {
        if (BaseConfig.MIN_LOG_LEVEL <= Log.INFO) {
            Log.i(BaseConfig.TAG, msg);
        }
    }

    public static void w(Throwable tr, String msg) {
        if (BaseConfig.MIN_LOG_LEVEL <= Log.WARN) {
            Log.w(BaseConfig.TAG, msg, tr);
        }
    }

    public static void e(Throwable tr, String msg) {
        if (BaseConfig.MIN_LOG_LEVEL <= Log.ERROR) {
            Log.e(BaseConfig.TAG, msg, tr);
        }
    }
}
