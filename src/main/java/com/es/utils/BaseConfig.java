/*
 * Holds fixed build and logging settings. It picks the project flavour from a string resource when
 * the class loads, so exactly one of IS_HOLA and IS_CALMENEX is true.
 */
package com.es.utils;

import android.util.Log;

public class BaseConfig {
    public static final String TAG = "Calmenex";

    public static final boolean IS_HOLA;

    public static final boolean IS_CALMENEX;

    public static final boolean LOG_LINE_NUMBER = false;

    public static boolean DEV_BUILD = false;

    public static int MIN_LOG_LEVEL = Log.INFO;

    static {
        IS_HOLA = isHolaProject();
        IS_CALMENEX = !IS_HOLA;
    }

    private static boolean isHolaProject() {
        String isHolaString = PackageReflection.getRClassStringRes("project_is_hola");
        // parseBoolean gives true only for "true" in any letter case. A missing value or any other
        // value gives false.
        return Boolean.parseBoolean(isHolaString);
    }
}
