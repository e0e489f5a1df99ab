// Stand-in for Google Mobile Ads' MediationBannerAdCallback (an ad service): a mediated banner's events reported to the SDK.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {}
