// Stand-in for MsSDK's OnlineConfig: the values of the last config load.
package com.ms.sdk.managerad.config;

import java.util.Collections;
import java.util.Map;

public class OnlineConfig {
    private static final OnlineConfig INSTANCE = new OnlineConfig();
    private volatile boolean logOpen;
    private volatile Map<String, ?> values = Collections.emptyMap();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLogOpen() {
        return logOpen;
    }

    void apply(boolean logOpen, Map<String, ?> values) {
        this.logOpen = logOpen;
        this.values = values;
    }

    @Override
    public String toString() {
        return "logOpen=" + logOpen + " " + values;
    }
}
