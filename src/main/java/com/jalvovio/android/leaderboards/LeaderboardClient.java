package com.jalvovio.android.leaderboards;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * Static wrapper around the Play Games clients, all bound to UnityPlayer.currentActivity. Every
 * callback runs on a newly started thread, so callbacks must not touch views directly.
 */
public class LeaderboardClient {

    private static final String TAG = "LDBR-CLIENT";

    /**
     * The leaderboard intent is started with this request code, so any result reaches the
     * activity's onActivityResult under it. Nothing in this class reads that result.
     */
    private static final int LEADERBOARD_INTENT_REQUEST_CODE = 9004;

    /**
     * Set only when getPlayerData succeeds and never reset here, so later id and name requests
     * reuse this player without asking again.
     */
    private static Player _player;

    /**
     * Checks whether the player is authenticated with Play Games and reports the result through
     * the given callbacks, then initializes the Play Games SDK.
     *
     * @param callbacks The callbacks that tell whether or not the player is signed in.
     */
    public static void signIn(ISignInCallbacks callbacks) {
        PlayGames.getGamesSignInClient(UnityPlayer.currentActivity)
                .isAuthenticated().addOnSuccessListener(isAuthenticatedResult -> {

                    // With null callbacks this returns before logging, so the authentication
                    // result is not logged at all.
                    if (callbacks == null)
                        return;

                    if (isAuthenticatedResult.isAuthenticated()) {
                        Log.d(TAG, "User signed in.");
                        new Thread(callbacks::onSignInSuccess).start();
                    }
                    else {
                        Log.d(TAG, "Sign in failed");
                        // Not being authenticated is a successful task with no exception, so a
                        // fixed message is sent instead.
                        new Thread(() -> callbacks.onSignInFailure("Something went wrong. Check the logcat for more info.")).start();
                    }
                }).addOnFailureListener(exception -> {
                    Log.d(TAG, "Sign in failed: " + exception.getMessage());

                    if (callbacks != null)
                        new Thread(() -> callbacks.onSignInFailure(exception.getMessage())).start();
                }).addOnCanceledListener(() -> {
                    Log.d(TAG, "Sign in failed: Task canceled.");

                    if (callbacks != null)
                        new Thread(() -> callbacks.onSignInFailure("Task canceled.")).start();
                });

        // This runs as soon as the authentication check has been started, without waiting for its
        // result.
        PlayGamesSdk.initialize(UnityPlayer.currentActivity);
    }

    /**
     * Sets the player's score for the given leaderboard.
     *
     * @param leaderboardId String containing the leaderboard ID.
     * @param score         Long integer containing the score.
     */
    public static void submitScore(String leaderboardId, long score) {
        // No listener is attached, so neither success nor failure of the submission is reported.
        PlayGames.getLeaderboardsClient(UnityPlayer.currentActivity)
                .submitScore(leaderboardId, score);
    }

    /**
     * Shows a specified leaderboard according to time span and collection.
     *
     * @param leaderboardId String containing the leaderboard ID.
     * @param timeSpan      Integer containing the time span.
     * @param collection    Integer containing the collection.
     */
    public static void showLeaderboard(String leaderboardId, int timeSpan, int collection,
                                       IShowLeaderboardCallbacks callbacks) {
        PlayGames.getLeaderboardsClient(UnityPlayer.currentActivity)
                .getLeaderboardIntent(leaderboardId, timeSpan, collection)
                .addOnSuccessListener(result -> {
                    Log.i(TAG, "Leaderboard shown. Intent: " + result.toString());

                    // The intent is started before reporting, so onLeaderboardShown means the
                    // intent was launched, not that the user saw the leaderboard.
                    safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(UnityPlayer.currentActivity,
                            result, LEADERBOARD_INTENT_REQUEST_CODE);

                    if (callbacks != null)
                        new Thread(callbacks::onLeaderboardShown).start();
                })
                .addOnFailureListener(exception -> {
                    Log.w(TAG, "Leaderboard failed to show with error: " + exception.getMessage());

                    if (callbacks != null)
                        new Thread(() -> callbacks.onLeaderboardNotShown(exception.getMessage())).start();
                })
                .addOnCanceledListener(() -> {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onLeaderboardNotShown("Task canceled.")).start();
                });
    }

    /**
     * Gets the current player ID as a string and passes it to the given callbacks.
     *
     * @param callbacks The callbacks that receive the player ID or the failure message.
     */
    public static void getPlayerId(IGetPlayerDataCallbacks callbacks) {
        if (_player != null) {
            if (callbacks != null)
                new Thread(() -> callbacks.onGetPlayerDataSuccess(_player.getPlayerId())).start();
        } else {
            // On a cache miss the player is fetched first. The success handler can read _player
            // because getPlayerData assigns it before dispatching.
            getPlayerData(new IGetPlayerDataCallbacks() {
                @Override
                public void onGetPlayerDataSuccess(String data) {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataSuccess(_player.getPlayerId())).start();
                }

                @Override
                public void onGetPlayerDataFailure(String message) {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataFailure(message)).start();
                }
            });
        }
    }

    /**
     * Gets the current player name as a string and passes it to the given callbacks.
     *
     * @param callbacks The callbacks that receive the player name or the failure message.
     */
    public static void getPlayerDisplayName(IGetPlayerDataCallbacks callbacks) {
        if (_player != null) {
            if (callbacks != null)
                new Thread(() -> callbacks.onGetPlayerDataSuccess(_player.getDisplayName())).start();
        } else {
            getPlayerData(new IGetPlayerDataCallbacks() {
                @Override
                public void onGetPlayerDataSuccess(String data) {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataSuccess(_player.getDisplayName())).start();
                }

                @Override
                public void onGetPlayerDataFailure(String message) {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataFailure(message)).start();
                }
            });
        }
    }

    private static void getPlayerData(IGetPlayerDataCallbacks callbacks) {
        PlayGames.getPlayersClient(UnityPlayer.currentActivity)
                .getCurrentPlayer()
                .addOnSuccessListener(player -> {

                    // This must stay ahead of the callback dispatch, since the id and name
                    // wrappers read _player in their success handlers.
                    _player = player;
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataSuccess(player.toString())).start();
                })
                .addOnFailureListener(exception -> {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataFailure(exception.getMessage())).start();
                })
                .addOnCanceledListener(() -> {
                    if (callbacks != null)
                        new Thread(() -> callbacks.onGetPlayerDataFailure("Task canceled.")).start();
                });
    }

    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is skipped silently, and showLeaderboard still reports the leaderboard as
        // shown.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
