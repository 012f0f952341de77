// Stand-in for the openup base library's BaseTrackingHelper: the config values sent with the SDK's tracking.
package com.openup.common.base.utils;

import com.openup.common.tool.LogHelper;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class BaseTrackingHelper {
    private static final Map<String, String> configMap = new ConcurrentSkipListMap<>();
    private static final Map<String, String> extraConfigMap = new ConcurrentSkipListMap<>();

    public static void addToConfigMap(String key, String value) {
        configMap.put(key, value);
        LogHelper.cpLogI("addToConfigMap " + key + "=" + value);
    }

    public static void addToExtraConfigMap(String key, String value) {
        extraConfigMap.put(key, value);
        LogHelper.cpLogI("addToExtraConfigMap " + key + "=" + value);
    }

    // Both maps together, extra values last.
    public static Map<String, String> getAllConfig() {
        Map<String, String> all = new TreeMap<>(configMap);
        all.putAll(extraConfigMap);
        return all;
    }
}
