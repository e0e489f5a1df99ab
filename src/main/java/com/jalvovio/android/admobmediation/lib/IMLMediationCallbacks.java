package com.jalvovio.android.admobmediation.lib;

/**
 * Interface to send initialization events to Unity's C#
 */
public interface IMLMediationCallbacks {
    /**
     * Called when mediations are initialized
     */
    void OnMediationInitialized();

    /**
     * Called when Admob's AdInspector fails to open.
     *
     * @param errorMessage Error message
     */
    void onAdInspectorFailedToOpen(String errorMessage);
}
