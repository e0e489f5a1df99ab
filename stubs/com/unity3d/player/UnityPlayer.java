// Stand-in for Unity's UnityPlayer (the engine host): the activity the plug-ins run on, set by the host.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
