/*
 * Turns each incoming Firebase message that has a notification part into a local notification that
 * opens KoreaActivity when tapped. Messages without that part are ignored, and a new token is only
 * passed on to the superclass.
 */
package com.qualelio.syc.libsyc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.qualelio.syc.libsyc.activity.KoreaActivity;

public class MessageService extends FirebaseMessagingService {
    public MessageService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);
        // A data-only message has no notification part to show.
        if (message.getNotification() == null)
            return;

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing KoreaActivity forward and drops the
        // activities above it, rather than adding a second copy. FLAG_ONE_SHOT lets the
        // PendingIntent be sent only once.
        Intent intent = new Intent();
        intent.setClass(this, KoreaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), 0);

        // The builder and the channel created below share the id "0", so on Android O and later
        // the notification is posted to that channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "0")
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setContentIntent(pending);

        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // add a second one, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("0", "Channel human readable title",NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        // The notification id is fixed at 0, so each new message replaces the one before it
        // instead of stacking.
        manager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
    }
}
