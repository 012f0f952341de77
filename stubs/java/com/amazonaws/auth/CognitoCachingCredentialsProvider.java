// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: names the identity pool the credentials come from.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    @Override
    public String toString() {
        return identityPoolId + "@" + region;
    }
}
