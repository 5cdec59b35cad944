/*
 * Stand-in for Unity's activity, which only the Unity engine ships: a plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
