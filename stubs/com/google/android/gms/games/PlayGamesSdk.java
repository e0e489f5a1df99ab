// Stand-in for Play Games' PlayGamesSdk: remembers that the game initialized it.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
