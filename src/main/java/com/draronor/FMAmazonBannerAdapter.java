/*
 * Adapts Amazon banner ads to AdMob custom-event mediation. requestBannerAd parses the server
 * parameter, builds targeting options and a forwarding listener, then loads through requestNewAd
 * into an AdLayout. A failed load tears that view down, and onDestroy releases the view before
 * clearing the stored references.
 */
package com.draronor;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FMAmazonBannerAdapter implements CustomEventBanner {

    private CustomEventBannerListener listener;
    private AdSize adSize;
    private AdLayout ad;
    private AdListener adListener;
    private Context context;
    private String appKey;
    private long floorPrice = -1;
    private AdTargetingOptions adOptions;
    private static boolean didRegisterAppKey = false;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String adString, com.google.android.gms.ads.AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

        // ad string is either "appKey" or "appKey/floorPrice"
        String[] splits = adString.split("/");

        // Only an exactly two-part string is split; "key/0.5/x" has three parts, so the whole
        // string becomes the app key.
        if (splits.length == 2) {

            appKey = splits[0];
            // The floor is scaled by one million and truncated, so "0.25" becomes 250000; a
            // non-numeric second part makes parseFloat throw NumberFormatException out of this
            // method.
            floorPrice = (long) (Float.parseFloat(splits[1]) * 1000000);
        } else {
            appKey = adString;
        }

        // The flag is static, so only the first request in the process registers its key and later
        // keys are ignored.
        if (!didRegisterAppKey) {
            AdRegistration.setAppKey(appKey);
            didRegisterAppKey = true;
        }

        adOptions = new AdTargetingOptions();

        // Zero, a negative result or the -1 default leaves the floor unset.
        if (floorPrice > 0) {
            adOptions.setFloorPrice(floorPrice);
        }

        JSONObject obj = new JSONObject();

        try {
            // The IAB US privacy string stored under IABUSPrivacy_String in the Unity activity's
            // default preferences is sent as JSON under the "pj" option, with "1---" used when the
            // key is absent.
            obj.put("us_privacy", PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getString("IABUSPrivacy_String", "1---"));
            adOptions.setAdvancedOption("pj", obj.toString());
        } catch (JSONException e) {
            Log.e("AdmobMediation", e.getMessage());
        }


        this.context = context;
        this.listener = listener;
        this.adSize = new AdSize(adSize.getWidth(), adSize.getHeight());

        adListener = new AdListener() {

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                if (listener != null) {
                    listener.onAdLoaded(FMAmazonBannerAdapter.this.ad);
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {
                destroyAd();
                if (listener != null) {
                    // The ordinal is the error code's position in its enum, not an AdMob error
                    // constant.
                    listener.onAdFailedToLoad(adError.getCode().ordinal());
                }
            }

            @Override
            public void onAdExpanded(Ad ad) {
                if (listener != null) {
                    // An expanded banner is reported to AdMob as a click.
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdCollapsed(Ad ad) {
            }

            @Override
            public void onAdDismissed(Ad ad) {
            }
        };

        requestNewAd();
    }

    private void requestNewAd() {

        try {
            // An existing AdLayout is reused, so later loads keep the first size and listener.
            if (ad == null) {
                ad = new AdLayout(context, adSize);
                ad.setLayoutParams(new LinearLayout.LayoutParams(adSize.getWidth(), adSize.getHeight()));

                ad.setListener(adListener);
            }

            ad.loadAd(adOptions);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or loading is reported as failure code 0.
            listener.onAdFailedToLoad(0);
        }
    }

    @Override
    public void onDestroy() {

        destroyAd();
        context = null;
        listener = null;
        adSize = null;
        adOptions = null;
        adListener = null;
    }

    private void destroyAd() {
        try {
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Cleared even when destroy throws, so the next request builds a new layout.
        ad = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
