/*
 * Starts the plug-in under Robolectric and checks what happens around the Unity calls. It covers
 * the application class, the notification channel, and the reminder service and share receiver
 * tied to the activity's life. It also covers push messages, the crash handler, where results are
 * sent and what survives a new activity. The reminder runs on the real clock, so one test waits in
 * real time.
 */
package com.qualelio.syc.libsyc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.qualelio.syc.libsyc.activity.KoreaActivity;
import com.qualelio.syc.libsyc.utils.CustomState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PluginStartTest extends PluginTestBase {

    @Test
    public void applicationStartsAsGameApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(logged("KoreaActivity", activity.getPackageName()));
    }

    @Test
    public void activityStartsServiceAndPairsReceiver() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // notifyServiceStarts drains the started-service queue, so the next count holds only the
        // starts made after this point.
        assertEquals(2, notifyServiceStarts(app)); // on create and on resume
        assertTrue(twitterReceiverRegistered(app));
        controller.pause().resume();
        assertEquals(1, notifyServiceStarts(app));
        controller.pause().stop().destroy();
        assertFalse(twitterReceiverRegistered(app));
    }

    @Test
    public void pushMessagePostsNotificationOpeningActivity() {
        Bundle data = new Bundle();
        data.putString("gift", "1");
        // A message with only data is expected to post no notification.
        Robolectric.setupService(MessageService.class).onMessageReceived(new RemoteMessage(data));
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0));

        // The gcm.n keys make Firebase's RemoteMessage carry a notification with this title and
        // body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Gift");
        data.putString("gcm.n.body", "Come back");
        Robolectric.setupService(MessageService.class).onMessageReceived(new RemoteMessage(data));

        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Gift", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        assertNotNull(notification.getSmallIcon());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(KoreaActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** The service's timer ticks every 10 s in real time, so this waits for two ticks. */
    @Test(timeout = 60000)
    public void reminderComesOnlyAfterADayWithoutStart() throws Exception {
        NotifyLoginService service = Robolectric.setupService(NotifyLoginService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The idle count is private, so it is reached by reflection and written directly to set
        // how long the app has been idle.
        Field field = NotifyLoginService.class.getDeclaredField("idleSeconds");
        field.setAccessible(true);

        AtomicLong seconds = (AtomicLong) field.get(service);

        // 3600 * 24 is one day in seconds, so this is ten seconds past a day, set before the
        // start.
        seconds.set(3600 * 24 + 10);
        service.onStartCommand(new Intent(), 0, 1);
        while (seconds.get() == 0) Thread.sleep(100);
        assertNull(shadowOf(manager).getNotification(1));

        // At exactly one day, the next tick is expected to post reminder 1; the timeout ends the
        // test if it never comes.
        seconds.set(3600 * 24);
        while (shadowOf(manager).getNotification(1) == null) Thread.sleep(100);
    }

    @Test
    public void resultsGoToTheGameObjectSet() throws Exception {
        activity.setGameObject("Other");
        call("LOGOUT", "");
        // toGame reads only messages sent to GameRoot, so results sent to Other do not show up.
        assertTrue(toGame().isEmpty());
        activity.setGameObject("GameRoot");
        call("LOGOUT", "");
        assertEquals("LOGOUT", lastToGame().getString("function"));
        assertEquals(1, lastToGame().getInt("code"));
    }

    @Test
    public void adbrixEventIsLoggedWhileSignedInAndBadJsonOnlyLogged() {
        // Signs in to Firebase with a Google credential, since the event is only expected to be
        // logged while signed in.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token", null));
        call("ADBRIX", "{\"event\":\"ADBRIX_LEVEL_ACHIEVED\",\"parameters\":\"12\"}");
        assertTrue(logged("KoreaActivity", "send event:Level Achieved 12"));

        // Clearing the log keeps the earlier send event line from matching the check below.
        ShadowLog.clear();
        call("ADBRIX", "not json");
        assertFalse(logged("KoreaActivity", "send event:"));
    }

    @Test
    public void lastLoginChannelSurvivesANewActivity() {
        CustomState.RecordLastLoginChannel("GOOGLE_LOGIN");
        // startPlugin clears stored preferences before each test, so the value here comes from
        // this test and must outlive the new activity.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(KoreaActivity.class).setup();
        assertEquals("GOOGLE_LOGIN", CustomState.GetLastLoginChannel());
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandledAsBefore() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handled = new ArrayList<>();
        try {
            // This replaces any Reporter installed by the activity that startPlugin built. The new
            // activity's initCrashReport then wraps this handler rather than returning early.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
            Robolectric.buildActivity(KoreaActivity.class).setup();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            crashing.start();
            crashing.join();
            assertTrue(logged("CrashReport", "crash report app=YOUR_CRASH_REPORT_APP_ID thread=worker"));
            assertEquals("boom", handled.get(0).getMessage());
        } finally {
            // Puts back the handler from before the test, so later tests do not hand their crashes
            // to this list.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text))
                return true;
        }
        return false;
    }

    private static int notifyServiceStarts(ShadowApplication app) {
        int count = 0;
        // getNextStartedService removes each intent it returns, and only starts of
        // NotifyLoginService are counted.
        for (Intent intent; (intent = app.getNextStartedService()) != null; )
            count += intent.getComponent().getClassName().equals(NotifyLoginService.class.getName()) ? 1 : 0;
        return count;
    }

    private static boolean twitterReceiverRegistered(ShadowApplication app) {
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof TwitterReceiver)
                return true;
        }
        return false;
    }
}
