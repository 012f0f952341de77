/*
 * Runs the ad SDK behind PluginAdsSDK. onCreate asks Google's User Messaging Platform for a
 * consent update and shows the form when required. It then grants or denies all four Firebase
 * consent types according to canRequestAds. When ads are allowed, initializeMobileAdsSdk starts
 * MsSDK's lifecycle and AppsFlyer at most once. Lifecycle calls go straight to MsSDK with the
 * stored activity. Rewarded-video results reach native code through JNIBridge and
 * PluginMgr.onAdsResult.
 */
package com.es.analytis;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.es.utils.JNIBridge;
import com.es.utils.PackageReflection;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.sdk.MsRewardVideoAd;
import com.ms.sdk.MsSDK;
import com.ms.sdk.wrapper.video.MsRewardVideoAdListener;
import com.ms.sdk.wrapper.video.MsRewardVideoLoadCallback;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginAdsSDKImpl extends PluginAdsSDK {
    private static final String TAG = "PluginAdsSDKImpl";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until initAdModule runs; isVideoReady checks for that.
     */
    private MsRewardVideoAd msRewardVideoAd;
    private boolean isPrivacyShown = false;
    /**
     * Lets only one of the two onCreate paths (stored consent, or the update callback) start the
     * SDKs.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private ConsentInformation consentInformation;

    /**
     * Uses the activity set through setActivity. Consent is applied twice: first from stored
     * consent, then again in the callback once the update and any form finish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PackageReflection.getApplication());
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
            // A form error is only logged; the canRequestAds check below still runs, so consent
            // given earlier still enables ads.
            if (loadAndShowError != null) {
                // Consent gathering failed.
                Log.w(TAG, String.format("%s: %s",
                    loadAndShowError.getErrorCode(),
                    loadAndShowError.getMessage()));
            }

            // Consent has been gathered.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
                // With consent, all four types are granted; the else branch denies all four.
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
                mFirebaseAnalytics.setConsent(consentSettings);
            } else {
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
                mFirebaseAnalytics.setConsent(consentSettings);
            }
        }); }, formError -> {
            // Handle the error
            Log.w(TAG, String.format("%s: %s",
                formError.getErrorCode(),
                formError.getMessage()));
        });

        // Consent obtained in a previous session can be used right away,
        // while the consent information is being updated.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            mFirebaseAnalytics.setConsent(consentSettings);
        } else {
            // A denial here can later be replaced by grants from the callback once fresh consent
            // allows ads.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            mFirebaseAnalytics.setConsent(consentSettings);
        }
    }

    /**
     * getAndSet returns the previous value, so only the first caller sees false and continues;
     * later callers return at once.
     */
    private void initializeMobileAdsSdk(){
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // MsSDK receives onCreate, and AppsFlyer starts, only after consent allows ads.
        MsSDK.onCreate(activity);
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * Lifecycle calls go to MsSDK whether or not initializeMobileAdsSdk has run.
     */
    @Override
    public void onStart() {
        Log.d(TAG,"onStart");
        MsSDK.onStart(activity);
    }

    @Override
    public void onStop() {
        MsSDK.onStop(activity);
    }

    @Override
    public void onDestroy() {
        MsSDK.onDestroy(activity);
    }

    @Override
    public void onPause() {
        MsSDK.onPause(activity);
    }

    @Override
    public void onResume() {
        MsSDK.onResume(activity);
    }

    @Override
    public void onRestart() {
        MsSDK.onRestart(activity);
    }

    @Override
    public void onBackPressed() {
        MsSDK.onBackPressed(activity);
    }

    /**
     * Called after MsSDK initialization succeeds; fetches the rewarded-video object for the stored
     * activity and attaches load and show callbacks.
     */
    @Override
    public void initAdModule() {
        msRewardVideoAd = MsRewardVideoAd.getInstance(activity);
        msRewardVideoAd.setLoadCallback(new MsRewardVideoLoadCallbackImpl());

        msRewardVideoAd.setVideoAdListener(new MsRewardVideoAdListenerImpl());
    }

    @Override
    public boolean isVideoReady() {
        // Returns false before initAdModule, because msRewardVideoAd is still null.
        boolean isVideoReady = (msRewardVideoAd != null && msRewardVideoAd.isReady());
        Log.d(TAG, "isVideoReady = " + isVideoReady);
        return isVideoReady;
    }

    @Override
    public void showVideo(String sceneId) {
        // A request made while no video is ready is dropped without any result; a fresh listener
        // is attached before each show.
        if(isVideoReady()) {
            msRewardVideoAd.setVideoAdListener(new MsRewardVideoAdListenerImpl());
            msRewardVideoAd.show(sceneId);
        }
    }

    @Override
    public void showMediationDebugger() {
        Log.d(TAG,"showMediationDebugger");
    }

    /**
     * Only load success is passed to native code; a failed load is just logged.
     */
    class MsRewardVideoLoadCallbackImpl implements MsRewardVideoLoadCallback {

        @Override
        public void onLoadFailed() {
            Log.d(TAG,"onLoadFailed");
        }

        @Override
        public void onLoadSuccessed() {
            Log.d(TAG,"onLoadSuccessed");
            JNIBridge.nativeOnRewardedVideoLoadSuccess();
        }
    }

    /**
     * Maps show outcomes to PluginMgr.onAdsResult codes: displayed 1, closed 2, rewarded 3, not
     * rewarded 6. Clicks and show failures are only logged.
     */
    class MsRewardVideoAdListenerImpl implements MsRewardVideoAdListener {
        @Override
        public void onVideoAdClicked() {
            Log.d(TAG,"onVideoAdClicked");
        }

        @Override
        public void onVideoAdClosed() {
            Log.d(TAG,"onVideoAdClosed");
            PluginMgr.onAdsResult(2,"");
            msRewardVideoAd.setLoadCallback(new MsRewardVideoLoadCallbackImpl());
        }

        @Override
        public void onVideoAdDisplayed() {
            Log.d(TAG,"onVideoAdDisplayed");
            PluginMgr.onAdsResult(1,"");
        }

        @Override
        public void onVideoAdReward() {
            Log.d(TAG,"onVideoAdReward");
            PluginMgr.onAdsResult(3,"");
        }

        @Override
        public void onVideoAdDontReward(String errorMsg) {
            Log.d(TAG,"onVideoAdDontReward");
            PluginMgr.onAdsResult(6,"");
        }

        /**
         * Sends no result code, unlike the displayed, closed and reward outcomes.
         */
        @Override
        public void onVideoAdShowFailed(String errorMsg) {
            Log.d(TAG,"onVideoAdShowFailed:" + errorMsg);
        }
    }

}
