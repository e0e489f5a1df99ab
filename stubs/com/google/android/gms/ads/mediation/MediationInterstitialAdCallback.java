// Stand-in for Google Mobile Ads' MediationInterstitialAdCallback (an ad service): a mediated interstitial's events reported to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);
}
