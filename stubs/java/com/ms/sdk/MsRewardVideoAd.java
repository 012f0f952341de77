// Stand-in for MsSDK's MsRewardVideoAd: one per activity, loads one video at a time; show plays it (displayed, reward, closed) and loads the next.
package com.ms.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ms.sdk.managerad.manager.AdManager;
import com.ms.sdk.wrapper.video.MsRewardVideoAdListener;
import com.ms.sdk.wrapper.video.MsRewardVideoLoadCallback;
import com.openup.network.NetworkUtil;

public class MsRewardVideoAd {
    private static MsRewardVideoAd instance;
    private final Activity activity;
    private MsRewardVideoLoadCallback loadCallback;
    private MsRewardVideoAdListener videoAdListener;
    private boolean ready;
    private boolean loading;
    private boolean showing;

    private MsRewardVideoAd(Activity activity) {
        this.activity = activity;
    }

    public static synchronized MsRewardVideoAd getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new MsRewardVideoAd(activity);
        }
        instance.loadNext();
        return instance;
    }

    public void setLoadCallback(MsRewardVideoLoadCallback callback) {
        loadCallback = callback;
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
            post(() -> {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdShowFailed("no video is ready (" + sceneId + ")");
                }
            });
            return;
        }
        ready = false;
        showing = true;
        // No video plays: displayed, reward and closed are queued back to back, while a real
        // rewarded video reports them as the user watches.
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
            // Nothing is fetched; readiness depends only on the init flag and the network check,
            // whereas a real load requests an ad.
            ready = AdManager.getInstance().isInitSucceeded() && NetworkUtil.isNetworkAvailable(activity);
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
