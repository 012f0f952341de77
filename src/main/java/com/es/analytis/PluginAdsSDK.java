/*
 * Provides one ad-plugin instance that receives activity lifecycle calls and rewarded-video
 * requests. getInstance uses the no-op base class when the device reports the HPE_EXPERIENCE
 * feature or when PluginAdsSDKImpl fails to load; otherwise it uses PluginAdsSDKImpl. In the base
 * class every call does nothing and isVideoReady returns false, so callers need not check which
 * variant they hold.
 */
package com.es.analytis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.es.utils.PackageReflection;

public class PluginAdsSDK {
    private static PluginAdsSDK sInstance;
    protected Activity activity;

    /**
     * Created lazily once under a lock. The first call queries the package manager of
     * PackageReflection.getApplication().
     */
    public static PluginAdsSDK getInstance() {
        if (sInstance == null) {
            synchronized (PluginAppsFlyer.class) {
                if (sInstance == null) {
                    boolean isHuawei = PackageReflection.getApplication().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
                    if (isHuawei) {
                        sInstance = new PluginAdsSDK();
                    } else {
                        try {
                            sInstance = (PluginAdsSDK) Class.forName("com.es.analytis.PluginAdsSDKImpl").newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                            sInstance = new PluginAdsSDK();
                        }
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * The implementation passes this activity to the consent and ad SDK calls, so it has to be set
     * before onCreate and initAdModule.
     */
    public void setActivity(Activity mainActivity) {
        this.activity = mainActivity;
    }


    /**
     * 视频广告加载模块初始化，广告SDK初始化成功后才能调用
     */
    public void initAdModule() {
    }

    public void showMediationDebugger() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {
    }

    public void onRestart() {

    }

    public void onBackPressed() {

    }

    /**
     * 视频广告是否准备好
     */
    public boolean isVideoReady() {
        return false;
    }

    /**
     * 加载视频广告接口
     */
    public void loadVideo() {

    }

    /**
     * 展示广告接口
     *
     * @param sceneId sceneId
     */
    public void showVideo(String sceneId) {
    }

    public void init(Context context) {

    }

}
