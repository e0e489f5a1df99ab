// Stand-in for Google Mobile Ads' CustomEventInterstitialListener (an ad service): an interstitial custom event reports to the SDK.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
