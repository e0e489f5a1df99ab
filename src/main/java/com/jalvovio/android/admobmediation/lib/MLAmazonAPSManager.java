/*
 * Sets up Amazon APS bidding for AdMob mediation and publishes the slot IDs and device type in
 * static fields for other code to read. Initialize does nothing when the app key is null or empty,
 * or when both slot IDs are null or empty. Otherwise the setup runs on a new thread.
 */
package com.jalvovio.android.admobmediation.lib;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;

public class MLAmazonAPSManager {
    public static String bannerSlot;
    public static String interstitialSlot;
    public static boolean isPhone;

    public static void Initialize(Context context, String appKey, String bannerSlot, String interstitialSlot, boolean isPhone, String contentURL, boolean enableTesting) {
        if (appKey == null || appKey.length() <= 0) return;
        if ((bannerSlot == null || bannerSlot.length() <= 0) && (interstitialSlot == null || interstitialSlot.length() <= 0)) return;

        new Thread(() -> {
            AdRegistration.getInstance(appKey, context);
            if (enableTesting) {
                AdRegistration.enableLogging(true);
                AdRegistration.enableTesting(true);
            }

            // The static fields are assigned only after registration on that thread, so readers
            // can see null or false until then.
            MLAmazonAPSManager.bannerSlot = bannerSlot;
            MLAmazonAPSManager.interstitialSlot = interstitialSlot;
            MLAmazonAPSManager.isPhone = isPhone;
            if (contentURL != null && contentURL.length() > 0) {
                AdRegistration.addCustomAttribute("contentURL", contentURL);
            }
            // Declares AdMob as the mediating network and allows MRAID versions 1.0 through 3.0
            // under the custom policy.
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
            AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        }).start();
    }
}
