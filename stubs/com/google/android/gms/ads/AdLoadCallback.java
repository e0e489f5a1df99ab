// Stand-in for Google Mobile Ads' AdLoadCallback (an ad service): the loaded ad or why it did not load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
