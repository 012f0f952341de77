/*
 * Checks the device services the game reaches through JNIBridge and Manager: the privacy dialog,
 * permission results, device metadata, storage and memory sizes, the ads id, network changes, SMS
 * and email, and notification settings. Each test launches the game and clears NativeCalls first.
 * Several jobs post their native call instead of making it at once, so the tests run the looper
 * before reading the list. The network tests also reset NetworkService's static singleton and
 * state, so that its first reading can be observed.
 */
package com.quaviro.blaze.free;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.es.GameActivity;
import com.es.billing.Manager;
import com.es.utils.JNIBridge;
import com.es.utils.MetaInfo;
import com.es.utils.NetworkService;

import gamenative.NativeCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launch's own native calls are dropped, so each test sees only the calls it causes.
     */
    private GameActivity launch() {
        GameActivity game = Host.launch();
        NativeCalls.calls.clear();
        return game;
    }

    @Test
    public void privacyDialogDismissedTellsTheGame() {
        launch();
        // Robolectric grants the permission here, so the privacy check is expected to report it as
        // present.
        assertTrue(Manager.hasPermissionInAndroid());
        Manager.showUserPrivacy();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privacy_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.privacy_tips), shadowOf(dialog).getMessage().toString());
        // Clicking the positive button must tell the game, once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runLooper();
        assertEquals(asList("nativeAfterShowPrivacy()"), NativeCalls.calls);
    }

    @Test
    public void permissionResultReachesTheGame() {
        GameActivity game = launch();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int code = GameActivity.REQUEST_CODE_ASK_PERMISSIONS;
        // A grant first stores an empty imei and then reports 1.
        game.onRequestPermissionsResult(code, phone, new int[]{0});
        game.onRequestPermissionsResult(code, phone, new int[]{-1});
        // An empty result (for example, a cancelled request) counts as refusal and reports 0.
        game.onRequestPermissionsResult(code, new String[0], new int[0]);
        // Another request code is ignored, which is why three handled results give four calls.
        game.onRequestPermissionsResult(7, phone, new int[]{0});
        Host.runLooper();
        assertEquals(asList("nativeSetStringForKey(imei, )", "nativeAllowPermission(1)",
                "nativeAllowPermission(0)", "nativeAllowPermission(0)"), NativeCalls.calls);
    }

    @Test
    public void metaInfoHoldsTheDeviceValues() throws Exception {
        launch();
        ContentResolver cr = app.getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3");
        // Written to the secure settings under the key that the metadata reads as fire_adsid.
        Settings.Secure.putString(cr, "advertising_id", "fire-9");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("fr");
        JSONObject meta = new JSONObject(JNIBridge.getMetaInfo());
        assertEquals("a1b2c3", meta.getString("android"));
        assertEquals("fire-9", meta.getString("fire_adsid"));
        assertEquals("", meta.getString("imei"));
        assertEquals(app.getString(R.string.app_name), meta.getString("appname"));
        assertEquals(app.getPackageName(), meta.getString("packagename"));
        assertEquals("fr", meta.getJSONObject("sysinfo").getString("NetworkCountryIso"));
        // duid must stay the same from one call to the next.
        assertEquals(meta.getString("duid"), new JSONObject(JNIBridge.getMetaInfo()).getString("duid"));

        PackageInfo mail = new PackageInfo();
        mail.packageName = "org.example.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        // The app list is sent as a JSON array of package names in an APP_LIST custom event, after
        // the looper runs.
        JNIBridge.getAppList();
        Host.runLooper();
        assertEquals(1, NativeCalls.calls.size());
        assertTrue(NativeCalls.calls.get(0).startsWith("dispatchCustomEvent(APP_LIST, ["));
        assertTrue(NativeCalls.calls.get(0).contains("\"org.example.mail\""));
    }

    @Test
    public void sizesArePlainByteCountsAndPlatformFollowsTheFeature() {
        launch();
        // The arguments are the total, free and available block counts; the shadow's 4096-byte
        // block gives 1,000,000 × 4096 = 4,096,000,000 in total.
        ShadowStatFs.registerStats(app.getFilesDir(), 1_000_000, 300_000, 250_000);
        assertEquals("4096000000", JNIBridge.getTotalStorageSize());
        // Available space uses the available blocks, 250,000 × 4096, not the 300,000 free blocks,
        // which would give 1,228,800,000.
        assertEquals("1024000000", JNIBridge.getAvailableStorageSize());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 6_000_000_000L;
        memory.availMem = 2_500_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Memory sizes are returned in bytes as plain decimal strings, with no unit.
        assertEquals("6000000000", JNIBridge.getTotalMemorySize());
        assertEquals("2500000000", JNIBridge.getAvailableMemorySize());

        assertEquals("android", JNIBridge.getDevicePlatform());
        shadowOf(app.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        // The HPE system feature switches the platform to "pc".
        assertEquals("pc", JNIBridge.getDevicePlatform());
    }

    @Test
    public void adsIdIsReadyOnlyAfterItsFetch() throws Exception {
        launch();
        // The flags are reset because an earlier test in the same process may have started or
        // finished the fetch.
        ReflectionHelpers.setStaticField(MetaInfo.class, "adsIdStarted", false);
        ReflectionHelpers.setStaticField(MetaInfo.class, "adsIdReady", false);
        assertFalse(JNIBridge.isAdsIDReady());
        JNIBridge.prepareAdsID();
        // The fetch completes on another thread, so readiness is polled up to 200 times at 10 ms,
        // about two seconds.
        for (int i = 0; i < 200 && !JNIBridge.isAdsIDReady(); i++) {
            Thread.sleep(10);
        }
        assertTrue(JNIBridge.isAdsIDReady());
        // Once ready, the metadata must carry a non-empty ads_id.
        assertFalse(new JSONObject(JNIBridge.getMetaInfo()).getString("ads_id").isEmpty());
    }

    private ShadowConnectivityManager freshNetworkService() {
        ReflectionHelpers.setStaticField(NetworkService.class, "mSingleton", null);
        // -1 is the state before any reading, so the next network reading counts as the first one.
        ReflectionHelpers.setStaticField(NetworkService.class, "networkState", -1);
        launch();
        return shadowOf(app.getSystemService(ConnectivityManager.class));
    }

    private static NetworkInfo network(int type) {
        // The arguments are the connected state, the type, subtype 0, available and connected.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
    }

    @Test
    public void networkChangesReachTheGameOnTheGlThread() {
        ShadowConnectivityManager cm = freshNetworkService();
        cm.setActiveNetworkInfo(network(TYPE_WIFI));
        // Wi-Fi reads as state 1.
        assertEquals(1, JNIBridge.initNetwork("", 0));
        ConnectivityManager.NetworkCallback callback = cm.getNetworkCallbacks().iterator().next();
        Network net = ShadowNetwork.newInstance(1);
        callback.onLost(net);
        // The state changes at once, but the native call waits for the looper.
        assertEquals(0, NetworkService.getNetWorkState());
        assertTrue(NativeCalls.calls.isEmpty());
        Host.runLooper();
        cm.setActiveNetworkInfo(network(TYPE_MOBILE));
        callback.onAvailable(net);
        Host.runLooper();
        cm.setActiveNetworkInfo(network(TYPE_WIFI));
        callback.onAvailable(net);
        Host.runLooper();
        // Mobile reports 2 and Wi-Fi reports 1, in the order the changes happened.
        assertEquals(asList("nativeOnNetworkOFF()", "nativeOnNetworkON(2)", "nativeOnNetworkON(1)"), NativeCalls.calls);
    }

    @Test
    public void firstNetworkReadingOnlyRecordsTheState() {
        ShadowConnectivityManager cm = freshNetworkService();
        cm.setActiveNetworkInfo(network(TYPE_MOBILE));
        // This first callback only records the state; it must not call the game.
        cm.getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
        Host.runLooper();
        assertEquals(2, NetworkService.getNetWorkState());
        assertTrue(NativeCalls.calls.isEmpty());
        assertEquals(2, JNIBridge.initNetwork("", 0));
        cm.setActiveNetworkInfo(null);
        // With no active network, initNetwork reads 0.
        assertEquals(0, JNIBridge.initNetwork("", 0));
    }

    @Test
    public void smsAndEmailStartTheirApps() {
        GameActivity game = launch();
        JNIBridge.sendSMS("join me");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS uses an ACTION_SENDTO intent to "smsto:", with the text in sms_body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("join me", sms.getStringExtra("sms_body"));
        JNIBridge.sendEmail("help@example.org", "Help", "Hi");
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAnAppSmsAndEmailShowAToast() {
        launch();
        // With activity checking on, starting an activity that nothing resolves fails, and the job
        // falls back to a toast.
        shadowOf(app).checkActivities(true);
        JNIBridge.sendSMS("join me");
        assertEquals("There is no message app.", ShadowToast.getTextOfLatestToast());
        JNIBridge.sendEmail("help@example.org", "Help", "Hi");
        assertEquals("There is no email app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSettingsAndState() {
        GameActivity game = launch();
        JNIBridge.toNotifySetting();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        JNIBridge.getNotifyState();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        JNIBridge.getNotifyState();
        // Both state reads are posted; nothing reaches the game until the looper runs.
        assertTrue(NativeCalls.calls.isEmpty());
        Host.runLooper();
        // Each dispatch reflects the state when it was read, so ON comes before OFF even though
        // both are delivered later.
        assertEquals(asList("dispatchCustomEvent(NOTIFY_STATE_ON, )", "dispatchCustomEvent(NOTIFY_STATE_OFF, )"),
                NativeCalls.calls);
    }
}
