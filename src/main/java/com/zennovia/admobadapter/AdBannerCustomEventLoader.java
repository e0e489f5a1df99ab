/*
 * Loads a banner into an ad manager view for a mediation request and hands that view back as the
 * mediated banner. loadAd reads the ad unit from the server parameter "parameter", sizes the view
 * to the requested size, starts the request and attaches a listener. On load, the listener passes
 * this object to the mediation callback and keeps the banner callback it returns. Later click,
 * impression, open and close events are forwarded to that banner callback, while a load failure
 * goes straight to the mediation callback.
 */
package com.zennovia.admobadapter;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class AdBannerCustomEventLoader implements MediationBannerAd {
    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
    /**
     * Set only when the load succeeds; the listener reads it to forward each later event.
     */
    private MediationBannerAdCallback bannerAdCallback;
    /**
     * Created in loadAd, so getView returns null until loadAd has run.
     */
    private AdManagerAdView adManagerAdView;

    public AdBannerCustomEventLoader(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                                     MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        // The ad unit comes from the server parameters under the key "parameter", so the mediation
        // setup must supply it.
        String adUnit = mediationBannerAdConfiguration.getServerParameters().getString("parameter");
        adManagerAdView = new AdManagerAdView(mediationBannerAdConfiguration.getContext());
        adManagerAdView.setAdSize(mediationBannerAdConfiguration.getAdSize());
        adManagerAdView.setAdUnitId(adUnit);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adManagerAdView.loadAd(adRequest);
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                bannerAdCallback.reportAdClicked();
            }

            @Override
            public void onAdClosed() {
                bannerAdCallback.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("===", "Banner Failed" + adError.getMessage());
                mediationAdLoadCallback.onFailure(adError);
            }

            @Override
            public void onAdLoaded() {
                Log.e("===", "Banner Loaded");
                // onSuccess returns the callback used to report every later event for this banner.
                bannerAdCallback = mediationAdLoadCallback.onSuccess(AdBannerCustomEventLoader.this);
            }

            @Override
            public void onAdImpression() {
                bannerAdCallback.reportAdImpression();
            }

            @Override
            public void onAdOpened() {
                bannerAdCallback.onAdOpened();
            }
        });
    }

    @Override
    public View getView() {
        return adManagerAdView;
    }
}
