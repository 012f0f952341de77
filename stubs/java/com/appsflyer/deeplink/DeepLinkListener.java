// Stand-in for the AppsFlyer SDK's DeepLinkListener: receives the deep link result after start.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
