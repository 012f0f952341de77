// Stand-in for MsSDK's rewarded video listener: what happens while a video is shown.
package com.ms.sdk.wrapper.video;

public interface MsRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String errorMsg);

    void onVideoAdShowFailed(String errorMsg);
}
