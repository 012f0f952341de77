// Stand-in for AWS Pinpoint's PinpointConfiguration: the app id, region and credentials handed to PinpointManager.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

public class PinpointConfiguration {
    final String appId;
    final Regions region;
    final CognitoCachingCredentialsProvider credentialsProvider;

    public PinpointConfiguration(Context context, String appId, Regions region, CognitoCachingCredentialsProvider credentialsProvider) {
        this.appId = appId;
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }
}
