// Stand-in for Unity's UnityPlayerActivity (the host activity): hands itself over as UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's, this creates no player view.
        UnityPlayer.currentActivity = this;
    }
}
