// Stand-in for MsSDK's AdUnionCheckHelper: names the ad networks bundled inside the SDK.
package com.ms.sdk.helper;

public class AdUnionCheckHelper {
    // This stand-in bundles no ad network.
    public static String getInnerMediation() {
        return "[]";
    }
}
