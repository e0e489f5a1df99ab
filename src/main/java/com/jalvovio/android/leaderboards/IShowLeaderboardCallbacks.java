package com.jalvovio.android.leaderboards;

/**
 * The callbacks that get invoked when or after trying to show a leaderboard.
 */
public interface IShowLeaderboardCallbacks {

    /** Called whenever the leaderboard was shown to the user. */
    void onLeaderboardShown();

    /**
     * Called whenever the leaderboard was not shown to the user.
     *
     * @param message A message that explains the issue.
     */
    void onLeaderboardNotShown(String message);
}
