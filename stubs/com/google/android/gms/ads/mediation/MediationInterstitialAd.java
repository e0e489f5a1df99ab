// Stand-in for Google Mobile Ads' MediationInterstitialAd (an ad service): a mediated interstitial the SDK shows.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
