// Stand-in for MsSDK's MsRewardVideoAd: loads one video at a time; show plays it (displayed, reward, closed) and loads the next.
package com.ms.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ms.sdk.managerad.manager.AdManager;
import com.ms.sdk.string.AdsStrTable;
import com.ms.sdk.wrapper.video.MsRewardVideoAdListener;
import com.ms.sdk.wrapper.video.MsRewardVideoLoadCallback;
import com.openup.network.NetworkUtil;

public class MsRewardVideoAd {
    private static MsRewardVideoAd instance;
    private Context context;
    private MsRewardVideoLoadCallback loadCallback;
    private MsRewardVideoAdListener videoAdListener;
    private boolean ready;
    private boolean loading;
    private boolean showing;

    public static synchronized MsRewardVideoAd getInstance(Activity activity) {
        if (instance == null) {
            instance = new MsRewardVideoAd();
        }
        instance.context = activity.getApplicationContext();
        instance.loadNext();
        return instance;
    }

    // A callback set while a video is already loaded is told so too.
    public void setLoadCallback(MsRewardVideoLoadCallback callback) {
        loadCallback = callback;
        if (ready && callback != null) {
            post(callback::onLoadSuccessed);
        }
    }

    public void setVideoAdListener(MsRewardVideoAdListener listener) {
        videoAdListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String sceneId) {
        Log.i(AdManager.getLogTag(), "show " + sceneId + " ready=" + ready);
        if (!ready) {
            String msg = AdsStrTable.get("video_not_ready") + " (" + sceneId + ")";
            post(() -> {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdShowFailed(msg);
                }
            });
            return;
        }
        ready = false;
        showing = true;
        post(() -> {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdDisplayed();
            }
        });
        post(() -> {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdReward();
            }
        });
        post(() -> {
            showing = false;
            if (videoAdListener != null) {
                videoAdListener.onVideoAdClosed();
            }
            loadNext();
        });
    }

    // A load succeeds when the SDK's init succeeded and the network is up.
    private void loadNext() {
        if (ready || loading || showing) {
            return;
        }
        loading = true;
        post(() -> {
            loading = false;
            ready = AdManager.getInstance().isInitSucceeded() && NetworkUtil.isNetworkAvailable(context);
            Log.i(AdManager.getLogTag(), "video load " + (ready ? "succeeded" : "failed"));
            if (loadCallback != null) {
                if (ready) {
                    loadCallback.onLoadSuccessed();
                } else {
                    loadCallback.onLoadFailed();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
