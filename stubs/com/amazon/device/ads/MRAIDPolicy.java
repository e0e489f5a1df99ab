// Stand-in for Amazon Publisher Services' MRAIDPolicy (an ad service): who renders rich media ads.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    AUTO_DETECT, CUSTOM, NONE
}
