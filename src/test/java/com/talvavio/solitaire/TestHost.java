package com.talvavio.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.stansassets.core.utility.AN_UnityBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays Unity's part in the tests: starts the host activity and hands it over. */
public class TestHost {
    /**
     * setup() runs the activity through create, start and resume, so the activity is returned
     * already resumed.
     */
    public static UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This runs after setup(), so the bridge gets whatever UnityPlayer holds once the activity
        // exists.
        AN_UnityBridge.currentActivity = UnityPlayer.currentActivity;
        return activity;
    }

    /** An installed app of the device, such as Google Play services or the Play Store. */
    public static PackageInfo packageInfo(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        return info;
    }

    /** Idles the main looper until the latch is counted down by the callbacks' threads. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // Gives up after 10 seconds, so a callback that never comes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled every 5 ms because callbacks posted to the main thread only run
        // when it is idled.
        while (!latch.await(5, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end)
                throw new AssertionError("callbacks did not arrive");
        }
        // A last idle runs work that was posted just before the latch reached zero.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
