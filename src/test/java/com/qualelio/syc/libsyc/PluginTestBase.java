/*
 * Base of the plug-in tests. Before each test it creates the providers, resets the Firebase
 * sign-in and stored preferences, captures System.out and starts KoreaActivity aimed at GameRoot.
 * call sends a command and runs what it posted. toGame parses the captured output back into the
 * messages Unity would have received.
 */
package com.qualelio.syc.libsyc;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UtilsFileProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.provider.FirebaseInitProvider;
import com.qualelio.syc.libsyc.activity.KoreaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the plug-in as Unity does: KoreaActivity under GameApplication, with the providers that
 * Android would create, and the game object "GameRoot". Reads what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * The prefix of each captured line sent to GameRoot's callback; the JSON message follows it.
     */
    private static final String TO_GAME = "UnitySendMessage GameRoot " + GameAgent.UNITY_CALLBACK + " ";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    protected ActivityController<KoreaActivity> controller;
    protected KoreaActivity activity;

    @Before
    public void startPlugin() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.qualelio.syc.libsyc.firebaseinitprovider");
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        FirebaseAuth.getInstance().signOut();
        SPUtils.getInstance().clear();
        // Captured before the activity is built, so messages sent during its setup are read too.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(KoreaActivity.class).setup();
        activity = controller.get();
        activity.setGameObject("GameRoot");
    }

    @After
    public void stopPlugin() {
        System.setOut(stdout);
        // Drops the FirebaseApp instances so the next test's init provider can create the default
        // app again.
        FirebaseApp.clearInstancesForTest();
    }

    protected void call(String command, String parameters) {
        activity.sdkFunc(command, parameters);
        // Runs the work posted to the main looper, so results are in before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Every message the game object has received so far, oldest first. */
    protected List<JSONObject> toGame() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        // Reparses the whole output on each call and skips lines sent to other objects or
        // callbacks.
        for (String line : out.toString("UTF-8").split("\n")) {
            if (line.startsWith(TO_GAME))
                messages.add(new JSONObject(line.substring(TO_GAME.length())));
        }
        return messages;
    }

    protected JSONObject lastToGame() throws Exception {
        List<JSONObject> messages = toGame();
        // Throws IndexOutOfBoundsException when nothing has been received yet.
        return messages.get(messages.size() - 1);
    }
}
