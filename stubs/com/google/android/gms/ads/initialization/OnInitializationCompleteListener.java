// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (an ad service): told when every adapter has initialized.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
