// Stand-in for Google Mobile Ads' MediationRewardedAd (an ad service): a mediated rewarded ad the SDK shows.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
