package com.qualelio.syc.libsyc;

import android.app.Activity;
import android.widget.Toast;

import com.qualelio.syc.libsyc.no.NotificationObject;
import com.unity3d.player.UnityPlayer;

/**
 * What the plug-in shares between its parts: the activity Unity runs in, the opid that INIT gave,
 * and the game object that results are sent to.
 */
public class GameAgent {
    /** The method of the game object that receives every result. */
    public static final String UNITY_CALLBACK = "OnSdkCallback";

    private static Activity mainActivity;
    private static int opID;
    private static String korGameObject;

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static void setOpID(int opid) {
        opID = opid;
    }

    public static int getOpID() {
        return opID;
    }

    public static void setKorGameObject(String objectName) {
        korGameObject = objectName;
    }

    public static void showToast(final String text) {
        final Activity activity = mainActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void invokeUnity(NotificationObject object) {
        UnityPlayer.UnitySendMessage(korGameObject, UNITY_CALLBACK, object.toString());
    }
}
