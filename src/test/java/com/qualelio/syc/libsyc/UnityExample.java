package com.qualelio.syc.libsyc;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.qualelio.syc.libsyc.activity.KoreaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The start example: plays Unity's part under Robolectric. It starts KoreaActivity as Unity's
 * launcher does (with the providers that Android would create), names the game object, sends each
 * call of -Dcalls (';' between calls, a space between command and parameters) and prints what the
 * game receives, IsLogin() and the plug-in's log lines. Its name matches none of Surefire's test patterns, so plain `mvn test` leaves it out:
 * mvn test -Dtest=UnityExample -Dcalls='INIT 1;PAY gem_100'
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private static final List<String> PLUGIN_TAGS = Arrays.asList("Syc", "KoreaActivity", "CrashReport");

    @Test
    public void run() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.qualelio.syc.libsyc.firebaseinitprovider");
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        KoreaActivity activity = Robolectric.buildActivity(KoreaActivity.class).setup().get();
        activity.setGameObject(System.getProperty("object", "GameRoot"));
        printPluginLog();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty())
                continue;
            System.out.println("> sdkFunc(" + parts[0] + ", " + (parts.length > 1 ? parts[1] : "") + ")");
            activity.sdkFunc(parts[0], parts.length > 1 ? parts[1] : "");
            ShadowLooper.idleMainLooper();
            printPluginLog();
        }
        System.out.println("> IsLogin() = " + activity.IsLogin());
        FirebaseApp.clearInstancesForTest();
    }

    private static void printPluginLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (PLUGIN_TAGS.contains(item.tag))
                System.out.println("log " + item.tag + ": " + item.msg);
        }
        ShadowLog.clear();
    }
}
