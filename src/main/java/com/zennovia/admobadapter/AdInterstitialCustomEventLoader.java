/*
 * Loads an ad manager interstitial for a mediation request and shows it on demand. loadAd builds
 * one full-screen callback, then starts an asynchronous load for the ad unit held under the server
 * parameter "parameter". On success the loaded ad is stored, given that full-screen callback and
 * reported to the mediation callback. The interstitial callback that onSuccess returns receives
 * the later open, impression, click, close and show-failure events. Dismissal clears the stored
 * ad, so a later showAd reports the null-ad error.
 */
package com.zennovia.admobadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public class AdInterstitialCustomEventLoader implements MediationInterstitialAd {
    private final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback;
    /**
     * Assigned from onSuccess; both the full-screen callback and the null branch of showAd call
     * it, so they depend on an earlier successful load.
     */
    private MediationInterstitialAdCallback interstitialAdCallback;
    private AdManagerInterstitialAd adManagerInterstitialAd;

    public AdInterstitialCustomEventLoader(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                           MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        this.mediationInterstitialAdConfiguration = mediationInterstitialAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the ad here makes any later showAd take the error branch instead of
                // reusing a dismissed ad.
                adManagerInterstitialAd = null;
                interstitialAdCallback.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAdCallback.onAdOpened();
                // The impression is reported when the ad appears, right after the open event.
                interstitialAdCallback.reportAdImpression();
            }

            @Override
            public void onAdClicked() {
                interstitialAdCallback.reportAdClicked();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAdCallback.onAdFailedToShow(adError);
            }
        };

        String adUnit = mediationInterstitialAdConfiguration.getServerParameters().getString("parameter");
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(mediationInterstitialAdConfiguration.getContext(), adUnit, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                        Log.e("===", "Inter Loaded");
                        AdInterstitialCustomEventLoader.this.adManagerInterstitialAd = adManagerInterstitialAd;
                        // The full-screen callback is attached before the ad is reported as
                        // loaded, so it is already in place whenever showAd runs.
                        AdInterstitialCustomEventLoader.this.adManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        interstitialAdCallback = mediationAdLoadCallback.onSuccess(AdInterstitialCustomEventLoader.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("===", "Inter Failed" + loadAdError.getMessage());
                        mediationAdLoadCallback.onFailure(loadAdError);
                    }
                });
    }

    @Override
    public void showAd(Context context) {
        // A null ad means either no load has succeeded yet or the last ad was dismissed, and both
        // cases report A4G_SHOW_NULL_ERROR. The context is cast to Activity, so callers must pass
        // an Activity.
        if (adManagerInterstitialAd != null) {
            adManagerInterstitialAd.show((Activity) context);
        } else {
            interstitialAdCallback.onAdFailedToShow(A4gErrors.A4G_SHOW_NULL_ERROR);
        }
    }
}
