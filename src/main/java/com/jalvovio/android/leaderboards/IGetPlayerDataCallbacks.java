package com.jalvovio.android.leaderboards;

/** The callbacks that get invoked when or after trying to get the current player's data. */
public interface IGetPlayerDataCallbacks {

    /**
     * Called whenever the player data was obtained successfully.
     *
     * @param data The player data.
     */
    void onGetPlayerDataSuccess(String data);

    /**
     * Called whenever the player data could not be obtained.
     *
     * @param message A message that explains the issue.
     */
    void onGetPlayerDataFailure(String message);
}
