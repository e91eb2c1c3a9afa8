// Stand-in for Unity's player class, on the test classpath only: the game's engine is not here.
// It holds just the activity that Unity's player sets and that the library reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
