/*
 * Keeps a started service that posts a reminder notification opening KoreaActivity once more than
 * a day goes by without a start command. onCreate zeroes a shared counter and starts a Timer whose
 * ticks add to it, and every onStartCommand sets it back to zero. KoreaActivity sends that command
 * from onCreate and onResume. The counter is touched by both the timer thread and the main thread,
 * hence the AtomicLong. onDestroy cancels the timer so that no tick outlives the service.
 */
package com.qualelio.syc.libsyc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.qualelio.syc.libsyc.activity.KoreaActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class NotifyLoginService extends Service {
    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public void onCreate(){
        super.onCreate();
        idleSeconds.set(0);
        // After a 10-second delay, the timer fires every 10 seconds and adds 10 to idleSeconds, so
        // it counts seconds since creation or the last start command. Once it passes 86400 (one
        // day), the notification is posted on every tick.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("KoreaActivity", "service update task");
                if(idleSeconds.addAndGet(10) > 3600 * 24)
                    PostReminderNotification();

            }
        }, 1000 * 10, 1000 * 10);
    }

    /**
     * Counts seconds since the last reset; 0 means a start command or onCreate has just run.
     */
    private final AtomicLong idleSeconds = new AtomicLong();

    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("KoreaActivity", "start command ");
        // Every startService call reaches here, even when the service is already running and
        // onCreate is not called again, so each call restarts the one-day count.
        idleSeconds.set(0);
        return super.onStartCommand(intent, flags, startId);
    }

    private void PostReminderNotification(){
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, KoreaActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setContentTitle("This is content title")
                .setContentText("This is content text")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning the field replaces all the flags that build() set, leaving only
        // FLAG_ONGOING_EVENT, so the user cannot swipe the reminder away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1 makes each tick past the threshold update the same notification rather
        // than add a new one.
        manager.notify(1, notification);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class GrayInnerService extends Service{
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with GRAY_SERVICE_ID and an empty Notification, leaves it and
            // removes that notification, then stops itself.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
