// Stand-in for Amazon Mobile Ads' AdTargetingOptions (an ad service): keeps the floor price and advanced options of a request.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public class AdTargetingOptions {
    public long floorPrice = -1;
    public final Map<String, String> advancedOptions = new HashMap<>();

    public AdTargetingOptions setFloorPrice(long micros) {
        floorPrice = micros;
        return this;
    }

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        advancedOptions.put(key, value);
        return this;
    }
}
