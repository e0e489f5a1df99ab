package com.jalvovio.android.admobmediation.lib;

/**
 * Class that allows implementation of Unity C# callbacks on Java.
 */
public interface IMLAdCallback {
    /**
     * Called when an ad is received.
     */
    void onAdLoaded();

    /**
     * Called when an ad has failed to load.
     *
     * @param adError Error message
     */
    void onAdFailedToLoad(String adError);

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    void onAdOpened();

    /**
     * Called when an ad is closed.
     */
    void onAdClosed();

    /**
     * Called when an ad is clicked.
     */
    void onAdClicked();

    /**
     * Called when an ad is recorded an impression.
     */
    void onAdImpressionRecorded();

    /**
     * Called when the ad impression has been estimated.
     *
     * @param precision Indicates the precision of the value.
     * @param valueMicros The estimated ad revenue in micros.
     * @param currencyCode Currency code of the value
     */
    void onPaidEvent(int precision, long valueMicros, String currencyCode);
}
