// Stand-in for the AppsFlyer SDK's DeepLink: a deferred deep link, the deep_link_value of a link install's referrer.
package com.appsflyer.deeplink;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLink {
    private final String deepLinkValue;

    public DeepLink(String deepLinkValue) {
        this.deepLinkValue = deepLinkValue;
    }

    // Links come only from a link install's referrer, so each one is deferred.
    public Boolean isDeferred() {
        return Boolean.TRUE;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("deep_link_value", deepLinkValue).put("is_deferred", true).toString();
        } catch (JSONException e) {
            return deepLinkValue;
        }
    }
}
