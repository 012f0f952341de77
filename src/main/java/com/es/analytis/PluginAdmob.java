/*
 * Drives a rewarded video from the UP ads SDK and reports its events to PluginMgr as numeric
 * codes. init fetches the SDK's video instance on the UI thread and installs a listener. showVideo
 * shows the ad only when isVideoReady confirms it is loaded. The lifecycle hooks and the Admob
 * methods do nothing, and isAdmobReady always returns false.
 */
package com.es.analytis;

import android.content.Context;
import android.content.Intent;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PluginAdmob implements PluginMgr.PluginListener {
    protected static String TAG = "PluginAdmob";
    /**
     * Stays null until the Runnable posted by init has run on the UI thread.
     */
    private UPRewardVideoAd mVideoAd = null;

	public PluginAdmob(Context context) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

    public void init(long userId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mVideoAd = UPRewardVideoAd.getInstance(Cocos2dxHelper.getActivity());
                // Codes sent to PluginMgr.onAdsResult: 1 clicked, 2 closed, 3 rewarded, 4
                // displayed, 6 not rewarded, each with an empty string.
                mVideoAd.setUpVideoAdListener(new UPRewardVideoAdListener(){
                    @Override
                    public void onVideoAdClicked(){
                        PluginMgr.onAdsResult(1, "");
                    }

                    @Override
                    public void onVideoAdClosed(){
                        PluginMgr.onAdsResult(2, "");
                    }

                    @Override
                    public void onVideoAdDisplayed(){
                        PluginMgr.onAdsResult(4, "");
                    }

                    @Override
                    public void onVideoAdReward(){
                        PluginMgr.onAdsResult(3, "");
                    }

                    @Override
                    public void onVideoAdDontReward(String rewardName){
                        PluginMgr.onAdsResult(6, "");
                    }
                });
            }
        });
    }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false means this plugin handles no activity results.
		return false;
	}

    public boolean isVideoReady() {
        // Returns false before init's Runnable has assigned mVideoAd, so a call made right after
        // init can report not ready.
        return mVideoAd != null ? mVideoAd.isReady() : false;
    }

	public void loadVideo() {
        
	}

	public void showVideo(final String scene) {
        // When the video is not ready, the method returns without posting anything, so PluginMgr
        // receives no result code for this attempt.
        if (!isVideoReady()) {
            return ;
        }
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
                mVideoAd.show(scene);
			}
		});
	}
	
    public boolean isAdmobReady() {
        return false;
    }

    public void showAdmob() {

    }
    
	public void loadAdmob() {
        
	}
	
    
}
