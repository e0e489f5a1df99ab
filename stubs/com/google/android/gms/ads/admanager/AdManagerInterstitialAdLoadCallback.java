// Stand-in for Google Mobile Ads' AdManagerInterstitialAdLoadCallback (an ad service): the loaded Ad Manager interstitial or why it did not load.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {}
