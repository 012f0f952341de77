// Stand-in for AWS Pinpoint's PinpointManager: owns the analytics client and logs its start under "Pinpoint".
package com.amazonaws.mobileconnectors.pinpoint;

import android.util.Log;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;

public class PinpointManager {
    private final AnalyticsClient analyticsClient = new AnalyticsClient();

    public PinpointManager(PinpointConfiguration config) {
        Log.i(AnalyticsClient.TAG, "PinpointManager " + config.appId + " " + config.region + " " + config.credentialsProvider);
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }
}
