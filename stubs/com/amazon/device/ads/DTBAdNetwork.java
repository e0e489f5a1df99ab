// Stand-in for Amazon Publisher Services' DTBAdNetwork (an ad service): the mediating network.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    ADMOB, GOOGLE_AD_MANAGER, OTHER
}
