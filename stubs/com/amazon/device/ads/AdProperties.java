// Stand-in for Amazon Mobile Ads' AdProperties (an ad service): what a loaded ad is.
package com.amazon.device.ads;

public class AdProperties {
    public final boolean interstitial;

    AdProperties(boolean interstitial) {
        this.interstitial = interstitial;
    }
}
