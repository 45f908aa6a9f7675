// Stand-in for the Unity engine's player activity: a plain Activity, so the project's activities start without
// the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
