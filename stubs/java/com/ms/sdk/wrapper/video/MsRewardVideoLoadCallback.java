// Stand-in for MsSDK's rewarded video load callback: whether a video was loaded.
package com.ms.sdk.wrapper.video;

public interface MsRewardVideoLoadCallback {
    void onLoadFailed();

    void onLoadSuccessed();
}
