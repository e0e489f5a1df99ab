/*
 * Loads a rewarded ad for a mediation request and shows it on demand, forwarding its events and
 * reward to the mediation layer. loadAd prepares a full-screen callback, then loads the ad unit
 * named by the server parameter "parameter" with a plain ad request. On success the ad is stored,
 * given that callback and reported through onSuccess, whose returned rewarded callback receives
 * the later events; on failure the load error is passed on. showAd relays the earned reward, and
 * after dismissal it reports the null-ad error instead.
 */
package com.zennovia.admobadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdRewardedCustomEventLoader implements MediationRewardedAd {
    private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    /**
     * Set by onSuccess; every forwarded event and the reward listener call it.
     */
    private MediationRewardedAdCallback rewardedAdCallback;
    private RewardedAd rewardedAd;

    public AdRewardedCustomEventLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                                       MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
    }

    public void loadAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Showing maps to three mediation events in this order: open, impression, then
                // video start.
                rewardedAdCallback.onAdOpened();
                rewardedAdCallback.reportAdImpression();
                rewardedAdCallback.onVideoStart();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the dismissed ad sends any later showAd to the error branch.
                rewardedAd = null;
                rewardedAdCallback.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                rewardedAdCallback.reportAdClicked();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAdCallback.onAdFailedToShow(adError);
            }
        };

        String adUnit = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");
        // Unlike the interstitial and banner loaders, this one builds a standard AdRequest rather
        // than an ad manager request.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mediationRewardedAdConfiguration.getContext(), adUnit, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                Log.e("===", "RewardedAd Loaded");
                AdRewardedCustomEventLoader.this.rewardedAd = rewardedAd;
                AdRewardedCustomEventLoader.this.rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                rewardedAdCallback = mediationAdLoadCallback.onSuccess(AdRewardedCustomEventLoader.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("===", "RewardedAd Failed" + loadAdError.getMessage());
                mediationAdLoadCallback.onFailure(loadAdError);
            }
        });
    }

    @Override
    public void showAd(Context context) {
        if (rewardedAd != null) {
            // The reward listener forwards each RewardItem unchanged; the context must be an
            // Activity because of the cast.
            rewardedAd.show((Activity) context, rewardItem -> rewardedAdCallback.onUserEarnedReward(rewardItem));
        } else {
            rewardedAdCallback.onAdFailedToShow(A4gErrors.A4G_SHOW_NULL_ERROR);
        }
    }
}
