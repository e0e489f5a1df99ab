// Stand-in for Google Mobile Ads' InitializationCompleteCallback (an ad service): an adapter reports its initialization to the SDK.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
