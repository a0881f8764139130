package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: a plain Activity (the game's activity overrides its
 * lifecycle methods); it renders nothing.
 */
public class UnityPlayerActivity extends Activity {
}
