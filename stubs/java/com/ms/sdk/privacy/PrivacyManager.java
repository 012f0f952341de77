// Stand-in for MsSDK's PrivacyManager: each privacy item's status kept in SharedPreferences.
package com.ms.sdk.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrivacyManager {
    private static final String PREFS = "mssdk_privacy";

    public enum AccessPrivacyNameEnum {
        AccessPrivacyGDPR
    }

    public enum AccessPrivacyInfoStatusEnum {
        AccessPrivacyInfoStatusUnkown
    }

    public static void putPrivacyInfo(Context context, AccessPrivacyNameEnum name, AccessPrivacyInfoStatusEnum status) {
        prefs(context).edit().putString(name.name(), status.name()).apply();
        Log.i("MsSDK", "putPrivacyInfo " + name + "=" + status);
    }

    public static AccessPrivacyInfoStatusEnum getPrivacyInfo(Context context, AccessPrivacyNameEnum name) {
        String stored = prefs(context).getString(name.name(), null);
        return stored == null ? AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusUnkown
                : AccessPrivacyInfoStatusEnum.valueOf(stored);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
