package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's activity, which only the Unity engine ships: a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
