// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (an ad service): the loaded interstitial or why it did not load.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {}
