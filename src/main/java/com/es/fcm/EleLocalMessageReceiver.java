/*
 * Schedules and shows local reminder notifications. startLocalMessagePush sets five one-shot
 * alarms at fixed hours ahead, each a broadcast back to this receiver carrying a title and a tip
 * text. onReceive shows that text as a notification opening AppActivity and logs it to
 * HolaAnalysis. cancelLocalMessagePush rebuilds the same broadcast PendingIntents to clear those
 * alarms. Alarms are told apart by request code, while every reminder shown shares one
 * notification id.
 */
package com.es.fcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quaviro.blaze.free.AppActivity;
import com.quaviro.blaze.free.R;
import com.hola.sdk.HolaAnalysis;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class EleLocalMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MessageService";
    /**
     * Serves as the notification id, so each reminder replaces the last one shown, and as the base
     * of alarm request codes 100 to 104.
     */
    private static final int LOCAL_NOTIFY_ID = 100;
    /**
     * Set on every alarm intent; onReceive ignores broadcasts with any other action.
     */
    public static final String PushAction = "com.es.fcm.EleLocalMessageReceiver.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PushAction)) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");

            sendNotification(context, title, body);

            //评测打点
            try {
                // For alarms set here the id extra is always "100".
                String mid = intent.getStringExtra("id");
                HolaAnalysis.log(Cocos2dxActivity.getContext(), "T0H", mid);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void sendNotification(Context ctx, String title, String msg) {
        NotificationManager mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(ctx, AppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("local_msg", msg);
        bundle.putString("id", LOCAL_NOTIFY_ID + "");
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // to the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setLights(Color.BLUE, 1, 1)
                        .setSound(defaultSoundUri);

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(LOCAL_NOTIFY_ID, notification);
    }

    public static void startLocalMessagePush() {
        // The switch_of_notice preference defaults to on; when it is off no reminders are
        // scheduled, though alarms already set are not cancelled.
        if(Cocos2dxHelper.getBoolForKey("switch_of_notice", true) == false){
            return;
        }
        // Delays in hours, paired with the tips by index: index 4 fires after 168 h = 604800 s.
        // R.array.push_tips must hold at least five entries.
        int[] time = {3, 24, 48, 72, 168};
        String title = Cocos2dxActivity.getContext().getString(R.string.app_name);
        String[] tips = Cocos2dxActivity.getContext().getResources().getStringArray(R.array.push_tips);
        for(int i=0; i<5; i++){
            startLocalMessageNotify(i, title, tips[i], time[i]*3600);
        }
    }

    public static void cancelLocalMessagePush() {
        // Clears the same five request codes that startLocalMessagePush uses.
        for(int i=0; i<5; i++){
            cancelLocalMessageNotify(i);
        }
    }

    private static void startLocalMessageNotify(int index, String title, String body, int delaySecond) {
        // Seconds become milliseconds in int arithmetic before widening: 604800 * 1000 = 604800000
        // still fits in an int.
        long startTime = delaySecond * 1000 + System.currentTimeMillis();
        Intent intent = new Intent(Cocos2dxActivity.getContext(), EleLocalMessageReceiver.class);
        intent.setAction(EleLocalMessageReceiver.PushAction);
        intent.putExtra("id", LOCAL_NOTIFY_ID + "");
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        // Request code 100 + index keeps the five alarms apart; scheduling an index again with
        // FLAG_UPDATE_CURRENT replaces that alarm's time and text.
        PendingIntent sender = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), LOCAL_NOTIFY_ID + index,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC fires at the wall-clock time without waking the device; a sleeping device gets the
        // alarm when it next wakes.
        alarm.set(AlarmManager.RTC, startTime, sender);
    }

    private static void cancelLocalMessageNotify(int index) {
        Intent intent = new Intent(Cocos2dxActivity.getContext(), EleLocalMessageReceiver.class);
        // PendingIntent matching ignores extras, so an intent with the same component, action and
        // request code finds the scheduled alarm.
        intent.setAction(EleLocalMessageReceiver.PushAction);
        PendingIntent sender = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), LOCAL_NOTIFY_ID + index,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
    }

}
