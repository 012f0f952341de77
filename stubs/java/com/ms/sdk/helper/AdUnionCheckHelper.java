// Stand-in for MsSDK's AdUnionCheckHelper: names the ad networks whose SDK classes are on the class path.
package com.ms.sdk.helper;

import java.util.ArrayList;
import java.util.List;

public class AdUnionCheckHelper {
    private static final String[][] NETWORKS = {
            {"admob", "com.google.android.gms.ads.MobileAds"},
            {"applovin", "com.applovin.sdk.AppLovinSdk"},
            {"unity", "com.unity3d.ads.UnityAds"},
    };

    public static String getInnerMediation() {
        List<String> found = new ArrayList<>();
        for (String[] network : NETWORKS) {
            try {
                Class.forName(network[1], false, AdUnionCheckHelper.class.getClassLoader());
                found.add(network[0]);
            } catch (ClassNotFoundException e) {
                // not bundled
            }
        }
        return found.toString();
    }
}
