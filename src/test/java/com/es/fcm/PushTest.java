/*
 * Checks push and local notifications, using Robolectric shadows of NotificationManager,
 * AlarmManager and PendingIntent. A remote message goes straight into EleFirebaseMessagingService,
 * and the posted notification is read back, together with the intent it opens. The token tests
 * fetch the FCM token at start and store it in shared preferences on refresh. Local reminders are
 * scheduled by EleLocalMessageReceiver as alarms; firing one must post notification 100, and
 * cancelling must remove every alarm. A preference switch turns the scheduling off.
 */
package com.es.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quaviro.blaze.free.AppActivity;
import com.quaviro.blaze.free.Host;
import com.quaviro.blaze.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, whose system services the shadows below inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void receive(RemoteMessage message) {
        // setupService builds the service and runs its create step, so onMessageReceived runs on a
        // live instance.
        Robolectric.setupService(EleFirebaseMessagingService.class).onMessageReceived(message);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() {
        receive(new RemoteMessage.Builder("sender@fcm").setMessageId("m42")
                .addData("title", "Win").setNotification("Come back").build());

        // Remote messages are posted under notification id 1.
        Notification n = notifications().getNotification(1);
        assertEquals("Win", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent must open AppActivity and carry the message id and its body.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m42", tap.getStringExtra("id"));
        assertEquals("Come back", tap.getStringExtra("remote_msg"));
        assertTrue(Host.logs("HolaAnalysis").contains("log T0H m42"));
    }

    @Test
    public void pushWithoutDataKeepsTheDefaultTitleAndWithoutNotificationShowsNoText() {
        receive(new RemoteMessage.Builder("sender@fcm").setMessageId("m1").setNotification("Hi").build());
        // With no "title" data, the default title "Bingo Party" is used.
        assertEquals("Bingo Party", notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        receive(new RemoteMessage.Builder("sender@fcm").setMessageId("m2").addData("title", "Only data").build());
        // The count stays at 1 because the second message reuses id 1 and replaces the first
        // notification.
        assertEquals(1, notifications().size());
        Notification n = notifications().getNotification(1);
        assertEquals("Only data", n.extras.getString(Notification.EXTRA_TITLE));
        // A data-only message shows an empty text rather than no text.
        assertEquals("", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void startStepFetchesTheTokenAndRefreshStoresIt() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installs a Play services package, so the launch finds it on the device.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Host.launch();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(Host.logs("FirebaseService").contains("token: " + token));

        Robolectric.setupService(EleFirebaseInstanceIdService.class).onTokenRefresh();
        // On refresh, the token is written under FCMToken in the Cocos2dxPrefsFile preferences.
        assertEquals(token, app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("FCMToken", null));
    }

    @Test
    public void localRemindersAreScheduledShownAndCancelled() throws Exception {
        Host.launch();
        EleLocalMessageReceiver.startLocalMessagePush();

        List<ScheduledAlarm> alarms = alarms();
        // There is one alarm for each tip, in order of delay.
        assertEquals(5, alarms.size());
        String[] tips = app.getResources().getStringArray(R.array.push_tips);
        int[] hours = {3, 24, 48, 72, 168};
        for (int i = 0; i < 5; i++) {
            ScheduledAlarm alarm = alarms.get(i);
            assertEquals(AlarmManager.RTC, alarm.type);
            long ahead = alarm.triggerAtTime - System.currentTimeMillis();
            // Each alarm must fall within one minute of its target; for example, the 48-hour alarm
            // is expected near 172,800,000 ms ahead.
            assertTrue(Math.abs(ahead - hours[i] * 3600_000L) < 60_000L);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(tips[i], intent.getStringExtra("body"));
            assertEquals(app.getString(R.string.app_name), intent.getStringExtra("title"));
        }

        // Firing the first alarm's PendingIntent delivers its broadcast, which then runs on the
        // looper.
        alarms.get(0).operation.send();
        Host.runLooper();
        Notification n = notifications().getNotification(100);
        assertEquals(tips[0], n.extras.getString(Notification.EXTRA_TEXT));
        // Local reminders are logged under their notification id, 100.
        assertTrue(Host.logs("HolaAnalysis").contains("log T0H 100"));

        EleLocalMessageReceiver.cancelLocalMessagePush();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void remindersOffScheduleNoneAndOtherBroadcastsDoNothing() {
        Host.launch();
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("switch_of_notice", false).commit();
        EleLocalMessageReceiver.startLocalMessagePush();
        assertTrue(alarms().isEmpty());

        // An unknown action, even with a title extra, must post nothing and log nothing.
        new EleLocalMessageReceiver().onReceive(app, new Intent("other.ACTION").putExtra("title", "x"));
        assertNull(notifications().getNotification(100));
        assertTrue(Host.logs("HolaAnalysis").isEmpty());
    }
}
