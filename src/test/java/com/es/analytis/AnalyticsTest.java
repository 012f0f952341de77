/*
 * Robolectric tests that start the app through Host and check the lines each analytics,
 * attribution and login sink wrote under its tag, and the native calls recorded in
 * NativeCalls.calls. The referrer tests read stored values back through JNIBridge. The AppsFlyer
 * link tests reset static state so that a launch starts from the state of a new process. Expected
 * strings are Map.toString forms, so key order in them matters.
 */
package com.es.analytis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.es.billing.Manager;
import com.es.utils.JNIBridge;
import com.google.android.ump.UserMessagingPlatform;
import com.quaviro.blaze.free.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import gamenative.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running the looper after sendBroadcast lets the registered receivers handle the intent
     * before the caller asserts.
     */
    private void installReferrer(String referrer) {
        app.sendBroadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", referrer));
        Host.runLooper();
    }

    // What a new process would start from: the referrer cache empty, AppsFlyer not yet started.
    private static void restartProcessState() throws Exception {
        // With the static cache cleared, a referrer read after this must come from what the
        // receiver stored, not from this field.
        Field cache = CustomInstallReceiver.class.getDeclaredField("referrer_string");
        cache.setAccessible(true);
        cache.set(null, null);
        // The flag is an AtomicBoolean on the PluginAdsSDK instance; setting it to false lets the
        // next launch run its start-up path again.
        Field started = PluginAdsSDKImpl.class.getDeclaredField("isMobileAdsInitializeCalled");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(PluginAdsSDK.getInstance())).set(false);
    }

    /** Starts from the launcher as a new process would, consent given; returns the native calls it caused. */
    private static List<String> launchNewProcess() throws Exception {
        UserMessagingPlatform.setUserConsents(true);
        restartProcessState();
        // Counting the calls before the launch lets the returned sublist hold only the calls this
        // launch caused.
        int mark = NativeCalls.calls.size();
        Host.launch();
        return NativeCalls.calls.subList(mark, NativeCalls.calls.size());
    }

    @Test
    public void installReferrerIsForwardedStoredAndReadByTheGame() {
        Host.launch();
        installReferrer("utm_source%3Dgoogle%26utm_medium%3Dcpc");

        // Each of the four receivers must log the raw, still-encoded referrer. Only the value read
        // through JNIBridge is decoded, and getSource gives its utm_source, here google.
        String forwarded = "onReceive " + INSTALL_REFERRER + " referrer=utm_source%3Dgoogle%26utm_medium%3Dcpc";
        for (String tag : new String[] {"AppsFlyer", "Adjust", "GoogleAnalytics", "GoogleTagManager"}) {
            assertTrue(tag, Host.logs(tag).contains(forwarded));
        }
        assertEquals("utm_source=google&utm_medium=cpc", JNIBridge.getReferrer());
        assertEquals("google", JNIBridge.getSource());
    }

    @Test
    public void referrerIsKeptClearedAndOnlyTakenFromTheInstallBroadcast() throws Exception {
        Host.launch();
        installReferrer("utm_source%3Dgoogle%26utm_medium%3Dcpc");
        // Clearing the cache right after the broadcast shows that the decoded referrer and source
        // still come back, from storage.
        restartProcessState();
        assertEquals("utm_source=google&utm_medium=cpc", JNIBridge.getReferrer());
        assertEquals("google", JNIBridge.getSource());

        // Another action is forwarded but stores nothing.
        new CustomInstallReceiver().onReceive(app, new Intent("other").putExtra("referrer", "utm_source=bing"));
        assertTrue(Host.logs("AppsFlyer").contains("onReceive other referrer=utm_source=bing"));
        assertEquals("google", JNIBridge.getSource());

        // A value already holding '&' is kept as given.
        installReferrer("utm_source=a%20b&utm_medium=cpc");
        assertEquals("a%20b", JNIBridge.getSource());

        // An install broadcast with no referrer extra clears both values to "", and they stay ""
        // after the cache is reset.
        app.sendBroadcast(new Intent(INSTALL_REFERRER));
        Host.runLooper();
        assertEquals("", JNIBridge.getReferrer());
        assertEquals("", JNIBridge.getSource());
        restartProcessState();
        assertEquals("", JNIBridge.getSource());
    }

    @Test
    public void gameEventsReachTheirSinks() {
        Host.launch();
        PluginMgr.holaLogEvent("T02", "v");
        PluginMgr.afLogEvent("T03", "v");
        PluginMgr.firebaseLogEvent("T04", "v");
        PluginMgr.setESLogUid("u7");
        PluginMgr.ESLogEvent("act", "lab");
        PluginMgr.setPluginParam("uid", "42");
        // The JSON number 3.9 is expected to arrive as b=3, and the uid=42 set as a plugin param
        // shows up among the shop event's attributes.
        PluginMgr.logEventMap("shop", "{\"a\":\"x\",\"b\":3.9}");
        PluginMgr.submitEvents();

        assertTrue(Host.logs("ALYAnalysis").contains("log T02 v"));
        assertTrue(Host.logs("AppsFlyer").contains("logEvent T03 {value=v}"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("logEvent T04 {value=v}"));
        // ESLogEvent goes out as the bingo_party_log event, with the action as key and the label
        // as value, carrying the uid set by setESLogUid.
        assertTrue(Host.logs("ESAnalysis").contains("log bingo_party_log {act=lab} uid=u7"));
        String submitted = Host.logs("Pinpoint").get(Host.logs("Pinpoint").size() - 1);
        assertTrue(submitted, submitted.startsWith("submitEvents ") && submitted.contains("shop {a=x, b=3, uid=42}"));
    }

    @Test
    public void loginEventsBuildT05FromThePlatform() {
        Host.launch();
        PluginMgr.holaLoginEvent("{\"uid\":\"7\",\"platform\":\"Facebook\",\"fid\":\"f9\",\"token\":\"t\"}");
        PluginMgr.afLoginEvent("{\"uid\":\"7\",\"platform\":\"Guest\",\"fid\":\"f9\"}");
        PluginMgr.firebaseLoginEvent("{\"uid\":\"8\",\"platform\":\"Facebook\",\"fid\":\"f8\"}");

        // A Facebook login with a token reaches the login sink. In T05, Facebook gives T=0 and
        // A=fid, while Guest gives T=1 and A=0. Firebase also gets a login event with method
        // facebook.
        assertTrue(Host.logs("ALYLogin").contains("facebookLogin 7 f9 t"));
        assertTrue(Host.logs("ALYAnalysis").contains("log T05 " + t05("7", "0", "f9")));
        assertTrue(Host.logs("AppsFlyer").contains("logEvent T05 {A=0, T=1, U=7}"));
        List<String> firebase = Host.logs("FirebaseAnalytics");
        assertTrue(firebase.contains("logEvent login {method=facebook}"));
        assertTrue(firebase.contains("logEvent T05 {A=f8, T=0, U=8}"));
    }

    /**
     * Building the expected T05 text in a Hashtable with the same keys reproduces its toString
     * order, so the check does not hard-code that order.
     */
    private static String t05(String u, String t, String a) {
        Hashtable<String, String> dic = new Hashtable<>();
        dic.put("U", u);
        dic.put("T", t);
        dic.put("A", a);
        return dic.toString();
    }

    @Test
    public void t0bAddsLevelEvents() {
        Host.launch();
        PluginMgr.afLogEventMap("T0B", "{\"U\":\"u\",\"A\":40}");
        PluginMgr.afLogEventMap("T0B", "{\"U\":\"u\",\"A\":41}");
        PluginMgr.firebaseLogEventMap("T0B", "{\"U\":\"u\",\"A\":12.7}");

        List<String> af = Host.logs("AppsFlyer");
        // Level 40 earns a level_40 AppsFlyer event but 41 does not. Firebase gets level_up with
        // 12.7 cut to 12, logged just before T0B, whose A is cut the same way.
        assertTrue(af.contains("logEvent level_40 {A=40, U=u}"));
        assertFalse(String.join("\n", af).contains("level_41"));
        List<String> firebase = Host.logs("FirebaseAnalytics");
        int levelUp = firebase.indexOf("logEvent level_up {character=u, level=12}");
        assertTrue(levelUp >= 0 && firebase.get(levelUp + 1).equals("logEvent T0B {A=12, U=u}"));
    }

    @Test
    public void linkInstallAnswersDeferredDeepLinkAndConversionToTheGame() throws Exception {
        installReferrer("utm_source%3Dtiktok%26deep_link_value%3Dvip_room");
        List<String> calls = launchNewProcess();

        // A found deferred link is reported as status Found with 1, and the conversion data passed
        // to native holds the referrer's utm_source and deep_link_value.
        assertTrue(calls.toString(), calls.contains("dispatchCustomEvent(AFSDKDeepLinkResultStatusFound, 1)"));
        List<String> routed = Host.logs("AppsFlyerFeedMeApp");
        assertTrue(routed.toString(), routed.contains("The DeepLink will route to: vip_room"));
        assertTrue(routed.toString(), routed.contains("This is a deferred deep link"));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("dispatchCustomEvent(ConversionDataSuccess, ")
                && c.contains("utm_source=tiktok") && c.contains("deep_link_value=vip_room")));

        PluginAppsFlyer.getInstance().purchaseEvent("gem_1", "order_1", "4.99", "USD");
        PluginAppsFlyer.getInstance().guideEvent("guide", "3");
        assertTrue(Host.logs("AppsFlyer").contains("logEvent af_purchase {af_currency=USD, af_revenue=4.99, af_content_id=gem_1, af_content_type=order_1}"));
        assertTrue(Host.logs("AppsFlyer").contains("logEvent guide {af_tutorial_id=3}"));
    }

    @Test
    public void withoutLinkOrReferrerAppsFlyerAnswersNotFoundAndFailure() throws Exception {
        // This test sends no referrer, so the launch reports NotFound with 0 and
        // ConversionDataFail with the reason no install referrer.
        List<String> calls = launchNewProcess();

        assertTrue(calls.toString(), calls.contains("dispatchCustomEvent(AFSDKDeepLinkResultStatusNotFound, 0)"));
        assertTrue(calls.toString(), calls.contains("dispatchCustomEvent(ConversionDataFail, no install referrer)"));
    }

    @Test
    public void billingInitGivesTheUserToCrashReports() {
        Host.launch();
        Manager.initBillingMgr("u9");
        JNIBridge.initBillingMgr("u10");

        // Both entry points pass the user id to Crashlytics; the Adjust user_id callback parameter
        // is checked only for the first.
        assertTrue(Host.logs("FirebaseCrashlytics").contains("setUserId u9"));
        assertTrue(Host.logs("Adjust").contains("addSessionCallbackParameter user_id=u9"));
        assertTrue(Host.logs("FirebaseCrashlytics").contains("setUserId u10"));
    }
}
