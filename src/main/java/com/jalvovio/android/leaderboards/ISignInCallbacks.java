package com.jalvovio.android.leaderboards;

/**
 * The callbacks that get invoked when or after trying to sign in the player.
 */
public interface ISignInCallbacks {

    /** Called whenever the player signed in. */
    void onSignInSuccess();

    /**
     * Called whenever the player did not sign in.
     *
     * @param message A message that explains the issue.
     */
    void onSignInFailure(String message);
}
