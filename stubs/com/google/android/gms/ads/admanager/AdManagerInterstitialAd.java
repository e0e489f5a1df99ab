// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (an ad service): an Ad Manager interstitial, loading and showing as InterstitialAd does.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty ad unit id loads here without a network request; the real SDK can
            // fail, for example with no fill.
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID: " + adUnitId, MobileAds.ERROR_DOMAIN));
            else
                callback.onAdLoaded(new AdManagerInterstitialAd(new ResponseInfo(request)));
        });
    }
}
