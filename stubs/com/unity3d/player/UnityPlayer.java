// Stand-in for Unity's player: only the running player activity that game code reaches through it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
