// Stand-in for Amazon Publisher Services' DTBAdNetworkInfo (an ad service): names the mediating network.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
