// Stand-in for Google Mobile Ads' MediationBannerAd (an ad service): a mediated banner's view.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
