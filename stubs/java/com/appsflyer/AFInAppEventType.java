// Stand-in for the AppsFlyer SDK's AFInAppEventType: the event names the project uses.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
