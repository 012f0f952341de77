// Stand-in for the AppsFlyer SDK's DeepLink: a direct link read from the launching intent's data.
package com.appsflyer.deeplink;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLink {
    private final String link;
    private final String deepLinkValue;

    public DeepLink(String link, String deepLinkValue) {
        this.link = link;
        this.deepLinkValue = deepLinkValue;
    }

    // Links come from the launching intent, never from a deferred install.
    public Boolean isDeferred() {
        return Boolean.FALSE;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("link", link).put("deep_link_value", deepLinkValue)
                    .put("is_deferred", false).toString();
        } catch (JSONException e) {
            return link;
        }
    }
}
