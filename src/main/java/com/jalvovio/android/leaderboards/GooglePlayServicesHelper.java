package com.jalvovio.android.leaderboards;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

/**
 * A helper class that helps resolve issues encountered when trying to access Google Play Services.
 * It implements a user friendly interface to help check whether or not Google Play Services are
 * properly installed/available and fix them if they are not.
 */
public final class GooglePlayServicesHelper {

    public static final String LOG_TAG = "LDBR-HELPER";

    /**
     * Checks whether Google Play Services is available or not. If it isn't, and it could be fixed,
     * {@link #fixGooglePlayServicesAvailability(IGpsAvailabilityCallbacks)} method can be called to
     * try and fix it.
     *
     * @return true if Google Play Services is available, false otherwise.
     */
    public static boolean areGooglePlayServicesAvailable() {
        // Any status other than SUCCESS counts as unavailable, including states the user could
        // still fix through fixGooglePlayServicesAvailability.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity);

        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Tries to fix any issues with Google Play Services that the {@link
     * #areGooglePlayServicesAvailable()} method returned as false.
     *
     * @param callbacks The callbacks that tell whether or not the user was able to fix Google Play
     *                  Services.
     */
    public static void fixGooglePlayServicesAvailability(IGpsAvailabilityCallbacks callbacks) {
        // The outcome is reported on a newly started thread, never on the thread that runs task
        // listeners. With null callbacks the fix attempt still runs, but nothing is reported.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(UnityPlayer.currentActivity)
            .addOnSuccessListener((successResult) -> {
                if (callbacks != null)
                    new Thread(callbacks::onGpsAvailabilitySuccess).start();
            })
            .addOnFailureListener((exception) -> {
                if (callbacks != null)
                    new Thread(() -> callbacks.onGpsAvailabilityFailure(exception.getMessage())).start();
            })
            .addOnCanceledListener(() -> {
                if (callbacks != null)
                    new Thread(() -> callbacks.onGpsAvailabilityFailure("Task canceled.")).start();
            });
    }
}
