/*
 * Tests the Play Games leaderboard bridge against stubbed Play Games classes. Every call reports
 * through Result, which implements all four callback interfaces and keeps the one message it gets;
 * await blocks on its latch until that message arrives. setUp signs out the stub player before
 * each test, so a test that needs a player signs one in itself. Play services count as available
 * only after the test installs the com.google.android.gms package on the shadow package manager.
 */
package com.jalvovio.android.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.talvavio.solitaire.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardClientTest {
    private Activity activity;

    /** Records the one callback a call gets, whichever interface it comes through. */
    private static class Result implements ISignInCallbacks, IGpsAvailabilityCallbacks, IShowLeaderboardCallbacks, IGetPlayerDataCallbacks {
        final CountDownLatch latch = new CountDownLatch(1);
        String value;

        /**
         * One callback is expected per call; a second would overwrite value after the latch had
         * already opened.
         */
        private void done(String value) { this.value = value; latch.countDown(); }
        public void onSignInSuccess() { done("signed in"); }
        public void onSignInFailure(String message) { done("failed: " + message); }
        public void onGpsAvailabilitySuccess() { done("available"); }
        public void onGpsAvailabilityFailure(String message) { done("failed: " + message); }
        public void onLeaderboardShown() { done("shown"); }
        public void onLeaderboardNotShown(String message) { done("failed: " + message); }
        public void onGetPlayerDataSuccess(String data) { done(data); }
        public void onGetPlayerDataFailure(String message) { done("failed: " + message); }

        String await() throws InterruptedException {
            TestHost.await(latch);
            return value;
        }
    }

    @Before
    public void setUp() {
        activity = TestHost.start();
        // Clears any player another test left signed in, since PlayGames keeps it across tests.
        PlayGames.signIn(null);
    }

    @Test
    public void playServicesAreAvailableOnlyWhenInstalled() throws Exception {
        // No Play services package is installed at first, so the check is false and the fix
        // reports failure.
        assertFalse(GooglePlayServicesHelper.areGooglePlayServicesAvailable());
        Result missing = new Result();
        GooglePlayServicesHelper.fixGooglePlayServicesAvailability(missing);
        assertTrue(missing.await().startsWith("failed: "));

        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Once the package is installed on the shadow package manager, the same checks pass.
        packageManager.installPackage(TestHost.packageInfo("com.google.android.gms"));
        assertTrue(GooglePlayServicesHelper.areGooglePlayServicesAvailable());
        Result fixed = new Result();
        GooglePlayServicesHelper.fixGooglePlayServicesAvailability(fixed);
        assertEquals("available", fixed.await());
    }

    @Test
    public void signInSucceedsOnlyForASignedInPlayer() throws Exception {
        Result nobody = new Result();
        LeaderboardClient.signIn(nobody);
        // Sign-in fails with no player, yet the attempt still initializes the SDK.
        assertTrue(nobody.await().startsWith("failed: "));
        assertTrue(PlayGamesSdk.initialized);

        PlayGames.signIn(new Player("p-1", "Ann"));
        Result signedIn = new Result();
        LeaderboardClient.signIn(signedIn);
        assertEquals("signed in", signedIn.await());
    }

    @Test
    public void scoresReachTheLeaderboardAndItIsShown() throws Exception {
        LeaderboardClient.submitScore("klondike", 1200);
        // A lower score does not replace the best one, so 1200 stays.
        LeaderboardClient.submitScore("klondike", 900);
        assertEquals(1200L, (long) LeaderboardsClient.bestScores.get("klondike"));

        Result shown = new Result();
        // Showing starts the leaderboard for a result with request code 9004 and passes the id,
        // time span 1 and collection 0 as extras.
        LeaderboardClient.showLeaderboard("klondike", 1, 0, shown);
        assertEquals("shown", shown.await());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        Intent intent = started.intent;
        assertEquals("klondike", intent.getStringExtra("leaderboardId"));
        assertEquals(1, intent.getIntExtra("timeSpan", -1));
        assertEquals(0, intent.getIntExtra("collection", -1));

        Result notShown = new Result();
        // An empty leaderboard id is refused through the not-shown callback.
        LeaderboardClient.showLeaderboard("", 1, 0, notShown);
        assertTrue(notShown.await().startsWith("failed: "));
    }

    @Test
    public void playerDataIsFetchedOnceThenServedFromTheCache() throws Exception {
        Result nobody = new Result();
        LeaderboardClient.getPlayerId(nobody);
        assertTrue(nobody.await().startsWith("failed: "));

        PlayGames.signIn(new Player("p-1", "Ann"));
        Result id = new Result();
        LeaderboardClient.getPlayerId(id);
        assertEquals("p-1", id.await());

        // Signing out before asking for the name shows that the player data comes from what
        // getPlayerId cached.
        PlayGames.signIn(null);
        Result name = new Result();
        LeaderboardClient.getPlayerDisplayName(name);
        assertEquals("Ann", name.await());
    }
}
