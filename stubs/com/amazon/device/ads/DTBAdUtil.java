// Stand-in for Amazon Publisher Services' DTBAdUtil (an ad service): builds the custom-event extras of an AdMob request.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {
    public static Bundle createAdMobBannerRequestBundle(String slotUUID, int width, int height) {
        Bundle b = createAdMobInterstitialRequestBundle(slotUUID);
        b.putInt("amazon_custom_event_width", width);
        b.putInt("amazon_custom_event_height", height);
        return b;
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUUID) {
        Bundle b = new Bundle();
        b.putString("amazon_custom_event_slot_uuid", slotUUID);
        return b;
    }
}
