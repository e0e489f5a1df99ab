// Stand-in for Amazon Mobile Ads' Ad (an ad service): the ad a listener hears about.
package com.amazon.device.ads;

public interface Ad {
}
