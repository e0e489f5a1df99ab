package com.jalvovio.android.leaderboards;

/**
 * The callbacks that get invoked when or after trying to fix Google Play Services.
 */
public interface IGpsAvailabilityCallbacks {

    /**
     * Called whenever Google Play Services has been fixed by the user.
     */
    void onGpsAvailabilitySuccess();

    /**
     * Called whenever the user didn't fix Google Play Services.
     *
     * @param message A message that explains the issue.
     */
    void onGpsAvailabilityFailure(String message);
}
