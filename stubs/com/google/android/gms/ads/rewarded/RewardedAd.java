// Stand-in for Google Mobile Ads' RewardedAd (an ad service): loads from its ad unit; shown once as InterstitialAd is, with the reward before dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class RewardedAd extends InterstitialAd {
    public static AdRequest lastRequest;

    private RewardedAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID: " + adUnitId, MobileAds.ERROR_DOMAIN));
            else
                callback.onAdLoaded(new RewardedAd(new ResponseInfo(request)));
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        show(activity, () -> rewardListener.onUserEarnedReward(new RewardItem() {}));
    }
}
