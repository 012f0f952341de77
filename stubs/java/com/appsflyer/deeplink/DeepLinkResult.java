// Stand-in for the AppsFlyer SDK's DeepLinkResult: the status, error and deep link handed to DeepLinkListener.
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    public enum Error { DEVELOPER_ERROR }

    private final DeepLink deepLink;
    private final Error error;

    // The status follows from what is given: an error wins, then a link means FOUND.
    public DeepLinkResult(DeepLink deepLink, Error error) {
        this.deepLink = deepLink;
        this.error = error;
    }

    public Status getStatus() {
        if (error != null) {
            return Status.ERROR;
        }
        return deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public Error getError() {
        return error;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
