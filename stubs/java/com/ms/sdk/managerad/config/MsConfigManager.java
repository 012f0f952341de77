// Stand-in for MsSDK's MsConfigManager: loads the config from the SDK's stored values and reports the init result.
package com.ms.sdk.managerad.config;

import android.content.Context;

import com.ms.sdk.managerad.manager.AdManager;
import com.openup.common.OpenUpBaseSDK;
import com.openup.common.base.utils.BaseSpHelper;
import com.openup.common.base.utils.BaseTrackingHelper;
import com.openup.common.tool.LogHelper;

import java.util.Map;
import java.util.TreeMap;

public class MsConfigManager {
    private static final MsConfigManager INSTANCE = new MsConfigManager();

    public static MsConfigManager getInstance() {
        return INSTANCE;
    }

    public void loadConfig() {
        Context context = OpenUpBaseSDK.getContext();
        if (context == null) {
            AdManager.getInstance().onInitializationFail("config not loaded: base sdk not initialised");
            return;
        }
        // The stored SDK values, then the tracking config.
        Map<String, Object> values = new TreeMap<>(BaseSpHelper.prefs(context).getAll());
        values.putAll(BaseTrackingHelper.getAllConfig());
        OnlineConfig.getInstance().apply(OpenUpBaseSDK.isDebuggable(), values);
        LogHelper.cpLogI("loadConfig " + OnlineConfig.getInstance());
        AdManager.getInstance().onInitializationSuccess();
    }
}
