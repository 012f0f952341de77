/*
 * Checks, under Robolectric, how rewarded video ads behave from game launch onward. It covers a
 * normal session, an ad module that is not yet set up, no network, refused consent, and the HPE
 * device feature. Each test drives the app through Host and then reads what it recorded: the
 * native bridge calls collected in NativeCalls.calls, the per-service logs from Host.logs, and
 * PluginMgr's ready flag. Static singletons outlive a single test, so setup clears them through
 * reflection, and teardown puts back the saved instances and the default consent answer.
 */
package com.es.analytis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.es.GameActivity;
import com.google.android.ump.UserMessagingPlatform;
import com.ms.sdk.MsSdkBase;
import com.quaviro.blaze.free.Host;

import gamenative.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * The exact Firebase consent log line expected when the user accepts the consent form.
     */
    private static final String GRANTED = "setConsent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, "
            + "AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}";
    /**
     * String.replace changes every occurrence, so all four storage values become DENIED, giving
     * "setConsent {ANALYTICS_STORAGE=DENIED, AD_STORAGE=DENIED, AD_USER_DATA=DENIED,
     * AD_PERSONALIZATION=DENIED}".
     */
    private static final String DENIED = GRANTED.replace("GRANTED", "DENIED");
    /**
     * Saved singleton instances that were present before the test, put back in restore().
     */
    private Object holaLog;
    private Object adsSdk;

    // The singletons of an earlier launch in this sandbox would keep its activity and init state.
    @Before
    public void freshSingletons() throws Exception {
        // Nulling the static instance makes the launch build a fresh one; swap hands back the old
        // one so @After can reinstate it.
        holaLog = swap(HolaLog.class, "instance", null);
        adsSdk = swap(PluginAdsSDK.class, "sInstance", null);
        swap(MsSdkBase.class, "initialized", false);
        // Cleared so the assertions see only calls made by this test.
        NativeCalls.calls.clear();
    }

    @After
    public void restore() throws Exception {
        // Reset because refusedConsentStartsNoAdsAndDeniesFirebaseConsent switches the consent
        // answer to false, and that setting is static.
        UserMessagingPlatform.setUserConsents(true);
        swap(HolaLog.class, "instance", holaLog);
        swap(PluginAdsSDK.class, "sInstance", adsSdk);
    }

    @Test
    public void videoFromLaunchReportsDisplayedRewardClosedAndLoadsTheNext() {
        // A full launch must preload one video, start the ads SDK with the activity lifecycle,
        // start AppsFlyer and grant Firebase consent.
        Host.launch();
        assertTrue(NativeCalls.calls.contains("nativeOnRewardedVideoLoadSuccess()"));
        assertTrue(Host.logs("MsSDK").containsAll(Arrays.asList("onCreate GameActivity", "onResume GameActivity")));
        assertTrue(Host.logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("start ")));
        assertTrue(Host.logs("FirebaseAnalytics").contains(GRANTED));
        assertTrue(PluginMgr.isVideoReady());

        // Dropping the launch calls lets adCalls() hold only what the show produces.
        NativeCalls.calls.clear();
        PluginMgr.showVideo("daily_bonus");
        Host.runLooper();
        // The order is asserted exactly: three Admob results for the shown video, then a fresh
        // load success, which is why the video is ready again afterwards.
        assertEquals(Arrays.asList("nativeOnAdmobResult(1, )", "nativeOnAdmobResult(3, )",
                "nativeOnAdmobResult(2, )", "nativeOnRewardedVideoLoadSuccess()"), adCalls());
        assertTrue(PluginMgr.isVideoReady());
    }

    @Test
    public void nothingIsShownBeforeTheAdModuleIsSetUp() {
        // The launcher activity forwards to GameActivity; the intent it started is reused so that
        // only GameActivity's create step runs, before any ad module setup.
        Intent gameIntent = shadowOf(Host.startAppActivity(Host.launcherIntent())).getNextStartedActivity();
        Robolectric.buildActivity(GameActivity.class, gameIntent).create();
        assertFalse(PluginMgr.isVideoReady());
        PluginMgr.showVideo("daily_bonus");
        Host.runLooper();
        // No Admob result follows the show request; only a load-success report is expected.
        assertEquals(Arrays.asList("nativeOnRewardedVideoLoadSuccess()"), adCalls());
    }

    @Test
    public void withoutNetworkTheAdModuleIsNotSetUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric then reports the default network as inactive, and the test expects the ads
        // SDK to log an initialization failure.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Host.launch();
        assertTrue(Host.logs("MsSDK").contains("onInitializationFail no network"));
        assertTrue(Host.logs("FirebaseAnalytics").contains(DENIED));
        assertFalse(PluginMgr.isVideoReady());
        PluginMgr.showVideo("daily_bonus");
        Host.runLooper();
        // Not even a load report appears, unlike the case where the ad module is merely not yet
        // set up.
        assertEquals(Arrays.asList(), adCalls());
    }

    @Test
    public void refusedConsentStartsNoAdsAndDeniesFirebaseConsent() {
        UserMessagingPlatform.setUserConsents(false);
        Host.launch();
        assertTrue(Host.logs("UserMessagingPlatform").contains("consent form shown, user refuses"));
        assertFalse(Host.logs("MsSDK").contains("onCreate GameActivity"));
        assertFalse(Host.logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("start ")));
        assertTrue(Host.logs("FirebaseAnalytics").contains(DENIED));
        assertFalse(Host.logs("FirebaseAnalytics").contains(GRANTED));
    }

    @Test
    public void theHpeFeatureUsesTheDoNothingAdsSdk() {
        // With this feature present the launch is expected to keep the base PluginAdsSDK class and
        // never touch MsSDK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        Host.launch();
        // assertSame on the class rejects any subclass instance, so the base class must be the one
        // in use.
        assertSame(PluginAdsSDK.class, PluginAdsSDK.getInstance().getClass());
        assertTrue(Host.logs("MsSDK").isEmpty());
        assertFalse(PluginMgr.isVideoReady());
        PluginMgr.showVideo("daily_bonus");
        Host.runLooper();
        assertEquals(Arrays.asList(), adCalls());
    }

    private static List<String> adCalls() {
        // Keeps only ad-related bridge calls; for example "nativeOnAdmobResult(1, )" passes the
        // filter, while "nativeInsertInfo(...)" does not.
        return NativeCalls.calls.stream().filter(c -> c.contains("Admob") || c.contains("RewardedVideo")).toList();
    }

    /**
     * Replaces a static field, even a private one, and returns its previous value; the field must
     * be static, because it is read and written with a null receiver.
     */
    private static Object swap(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
