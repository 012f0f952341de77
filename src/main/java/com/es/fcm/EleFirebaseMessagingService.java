/*
 * Turns each incoming FCM message into a system notification that opens AppActivity, then logs the
 * message id to HolaAnalysis. The title comes from the data payload's "title" entry when any data
 * is present, otherwise from a default. The body comes from the notification payload. All pushes
 * share one notification id, so a newer push replaces the one on screen.
 */
package com.es.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quaviro.blaze.free.AppActivity;
import com.quaviro.blaze.free.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hola.sdk.HolaAnalysis;

import org.cocos2dx.lib.Cocos2dxActivity;

public class EleFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessaging";
    /**
     * Because notify is called with this same id each time, each push replaces the previous one
     * rather than stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String mid = remoteMessage.getMessageId();
        String title = "Bingo Party";
        String msg = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Any data payload replaces the default title, even without a "title" key, in which
            // case the title becomes null.
            title = remoteMessage.getData().get("title");
            Log.d(TAG, "Message data payload: " + title);
        }

        // Take the body from the notification payload, if any
        if (remoteMessage.getNotification() != null) {
            msg = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message Notification Body: " + msg);
        }

        // msg stays empty when the message has no notification payload.
        sendNotification(mid, title, msg );


        // Analytics errors are caught so they do not escape onMessageReceived after the
        // notification is already shown.
        try {
            HolaAnalysis.log(Cocos2dxActivity.getContext(), "T0H", mid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendNotification(String mid, String title, String msg) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, AppActivity.class);
        Bundle bundle = new Bundle();
        // The extras pass the body under remote_msg and the message id under id to AppActivity.
        bundle.putString("remote_msg", msg);
        bundle.putString("id", mid);
        intent.putExtras(bundle);
        // Request code NOTIFICATION_ID with FLAG_UPDATE_CURRENT keeps this pending intent apart
        // from local reminders, which use request code 0. Each push replaces the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setLights(Color.BLUE, 1, 1)
                        .setSound(defaultSoundUri);

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // The default sound is added on top of the explicit sound URI, and auto-cancel removes the
        // notification when it is tapped.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
