/*
 * Drives the game's Android plug-ins as the Unity side would, all within one Robolectric test run.
 * It builds the player activity and publishes it on the bridge, then goes through ads,
 * leaderboards, a native alert, a cloud save and saved notifications in turn. Each plug-in call
 * that reports back gets a dynamic-proxy callback, which prints the call and counts down a latch.
 * The test blocks on that latch through TestHost.await before moving on, so each section finishes
 * before the next one starts. The Drive steps instead idle the main looper, so the callbacks they
 * posted run and print.
 */
package com.talvavio.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.jalvovio.android.admobmediation.lib.IMLAdCallback;
import com.jalvovio.android.admobmediation.lib.IMLMediationCallbacks;
import com.jalvovio.android.admobmediation.lib.MLAdmobFooter;
import com.jalvovio.android.admobmediation.lib.MLAdmobMediation;
import com.jalvovio.android.leaderboards.ISignInCallbacks;
import com.jalvovio.android.leaderboards.LeaderboardClient;
import com.jalvovio.android.nativeplugins.IAlertResponseListener;
import com.jalvovio.android.nativeplugins.NativeAlert;
import com.privazo.GoogleDrive;
import com.stansassets.core.utility.AN_HashStorage;
import com.stansassets.core.utility.AN_UnityBridge;
import com.unity3d.player.UnityPlayerActivity;
import com.zenbevio.androidnotifications.FmLocalNotificationsHelper;
import com.zenbevio.androidnotifications.UnityNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Plays Unity's part: starts the game's activity, hands it over, and calls the plug-ins as the C# scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** A C# callback object, as Unity's AndroidJavaProxy makes one: prints each call it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T unityProxy(Class<T> type, CountDownLatch latch) {
        // Every method of the proxied interface goes through the same handler, so this one helper
        // stands in for each callback interface used here; returning null suits the void callbacks
        // these interfaces declare.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            System.out.println("  " + type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            // Every call counts once, whatever its method, so a latch of n waits for any n
            // callbacks.
            latch.countDown();
            return null;
        });
    }

    @Test
    public void run() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so it has a window before
        // plug-ins attach views to it.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This is set before any plug-in call, so code that looks the activity up on the bridge
        // finds this one.
        AN_UnityBridge.currentActivity = activity;

        System.out.println("Ads: mediation, then the footer banner");
        CountDownLatch initialized = new CountDownLatch(1);
        MLAdmobMediation.Initialize(activity, false, true, unityProxy(IMLMediationCallbacks.class, initialized));
        TestHost.await(initialized);
        System.out.print(MLAdmobMediation.AdaptersStatus());
        // Four callbacks are awaited for one footer load; the adapter test expects impression,
        // loaded, opened and paid.
        CountDownLatch footerShown = new CountDownLatch(4);
        MLAdmobFooter footer = new MLAdmobFooter();
        footer.Initialize(activity, "ca-app-pub-3940256099942544/6300978111", unityProxy(IMLAdCallback.class, footerShown), true);
        footer.Load();
        TestHost.await(footerShown);

        System.out.println("Leaderboards: sign-in, then a score");
        // A player must be signed into the Play Games layer first; with no player,
        // LeaderboardClient.signIn reports failure, as LeaderboardClientTest shows.
        PlayGames.signIn(new Player("g-0042", "Ann"));
        CountDownLatch signedIn = new CountDownLatch(1);
        LeaderboardClient.signIn(unityProxy(ISignInCallbacks.class, signedIn));
        TestHost.await(signedIn);
        LeaderboardClient.submitScore("klondike_best", 1200);
        // bestScores keeps the best value per leaderboard id, so this prints 1200.
        System.out.println("  best score on the server: " + LeaderboardsClient.bestScores.get("klondike_best"));

        System.out.println("Native alert, answered Yes");
        CountDownLatch answered = new CountDownLatch(1);
        // showAlert returns with the dialog still open; the next line clicks its positive button
        // through the shadow, so the listener fires before the await.
        NativeAlert.showAlert(activity, unityProxy(IAlertResponseListener.class, answered), "Quit?", "Leave the game?", "Yes", "No", null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.await(answered);

        System.out.println("Cloud save, then its load");
        // The returned int is the handle for this account in the hash storage, and both Drive
        // calls take it.
        int account = AN_HashStorage.add(new GoogleSignInAccount(Drive.SCOPE_APPFOLDER));
        GoogleDrive.SaveTextFile(account, "progress.json", "{\"wins\":12}", json -> System.out.println("  saved: " + json));
        // Idling runs what the save posted to the main thread, so its callback prints before the
        // load is issued.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleDrive.LoadTextFile(account, "progress.json", json -> System.out.println("  loaded: " + json));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Saved notifications");
        Bundle extras = new Bundle();
        extras.putInt("id", 1);
        // The fire time lies 86400000 ms past now.
        extras.putLong("fireTime", System.currentTimeMillis() + 86400000L);
        // saveNotification builds the notification and stores its id, fire time, title, text and
        // channel as JSON under the id.
        UnityNotificationManager.getNotificationManagerImpl(activity).saveNotification(new Notification.Builder(activity, "daily")
                .setContentTitle("Daily challenge").setContentText("A new deal is waiting").setExtras(extras));
        // The helper reads the saved entries back, and the bridge turns them into JSON for
        // printing.
        System.out.println("  " + AN_UnityBridge.toJson(FmLocalNotificationsHelper.GetSavedNotificationIntents()));
    }
}
