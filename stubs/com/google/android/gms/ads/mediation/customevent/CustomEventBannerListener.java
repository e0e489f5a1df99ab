// Stand-in for Google Mobile Ads' CustomEventBannerListener (an ad service): a banner custom event reports to the SDK.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();
}
