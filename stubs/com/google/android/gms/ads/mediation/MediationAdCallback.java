// Stand-in for Google Mobile Ads' MediationAdCallback (an ad service): a mediated ad's events reported to the SDK.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
