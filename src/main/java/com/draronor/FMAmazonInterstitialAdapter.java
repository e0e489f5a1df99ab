/*
 * Adapts Amazon interstitial ads to AdMob custom-event mediation. requestInterstitialAd parses the
 * server parameter into an app key and optional floor price, builds targeting options with a US
 * privacy string, wraps the AdMob listener and starts a load. showInterstitial later displays the
 * ad only once Amazon reports it ready. Failed loads and dismissals drop the ad, so the next
 * request creates a fresh one.
 */
package com.draronor;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FMAmazonInterstitialAdapter implements CustomEventInterstitial {

    private InterstitialAd ad;
    private AdListener adListener;
    private Context context;
    /**
     * Static and separate from the banner adapter's flag, so each adapter class registers an app
     * key once per process.
     */
    private static boolean didRegisterAppKey = false;
    private AdTargetingOptions adOptions;

    private CustomEventInterstitialListener listener;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String adString, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

        // ad string is either "appKey" or "appKey/floorPrice"
        String[] splits = adString.split("/");
        long floorPrice = -1;
        String appKey;


        if (splits.length == 2) {

            appKey = splits[0];
            // Scaled to micro-units and truncated, so "1.5" gives 1500000; "key" alone leaves -1,
            // which skips the floor below.
            floorPrice = (long) (Float.parseFloat(splits[1]) * 1000000);
        } else {
            appKey = adString;
        }

        if (!didRegisterAppKey) {
            AdRegistration.setAppKey(appKey);
            didRegisterAppKey = true;
        }

        adOptions = new AdTargetingOptions();

        if (floorPrice > 0) {
            adOptions.setFloorPrice(floorPrice);
        }

        JSONObject obj = new JSONObject();

        try {
            // Reads the US privacy string from the Unity activity's default preferences,
            // defaulting to "1---", and passes it as JSON under the "pj" option.
            obj.put("us_privacy", PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getString("IABUSPrivacy_String", "1---"));
            adOptions.setAdvancedOption("pj", obj.toString());
        } catch (JSONException e) {
            Log.e("AdmobMediation", e.getMessage());
        }

        this.listener = listener;
        this.context = context;

        adListener = new AdListener() {

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

                if (listener != null) {
                    listener.onAdLoaded();
                }

            }

            @Override
            public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {

                // Dropping the failed ad makes requestNewAd build a new InterstitialAd next time.
                FMAmazonInterstitialAdapter.this.ad = null;

                if (listener != null) {
                    // Reports the enum ordinal of the Amazon error code.
                    listener.onAdFailedToLoad(adError.getCode().ordinal());
                }

            }

            @Override
            public void onAdExpanded(Ad ad) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }


            @Override
            public void onAdCollapsed(Ad ad) {
            }

            @Override
            public void onAdDismissed(Ad ad) {

                // A shown interstitial is discarded after dismissal, so showInterstitial reports
                // failure until another request loads.
                FMAmazonInterstitialAdapter.this.ad = null;

                if (listener != null) {
                    listener.onAdClosed();
                }

            }
        };

        requestNewAd();
    }

    public void requestNewAd() {

        // An ad kept from an earlier request is reloaded with the new options rather than
        // recreated.
        if (ad == null) {
            ad = new InterstitialAd(context);
            ad.setListener(adListener);
        }
        ad.loadAd(adOptions);
    }

    @Override
    public void onDestroy() {

        context = null;
        listener = null;
        ad = null;
        adOptions = null;
        adListener = null;

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showInterstitial() {

        // Showing needs both a loaded ad and isReady; otherwise AdMob gets failure code 2, and an
        // exception from showAd gets code 0.
        if (ad != null && ad.isReady()) {
            try {
                ad.showAd();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onAdFailedToLoad(0);
            }
        } else {
            listener.onAdFailedToLoad(2);
        }
    }
}
