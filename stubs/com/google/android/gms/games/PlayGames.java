// Stand-in for Play Games (sign-in and the game's server): the clients of the player the host signed in.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static Player signedInPlayer;

    public static void signIn(Player player) {
        signedInPlayer = player;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
