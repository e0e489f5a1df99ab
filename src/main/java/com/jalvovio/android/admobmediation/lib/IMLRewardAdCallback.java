package com.jalvovio.android.admobmediation.lib;

/**
 * Class that allows implementation of Unity IMLAdCallback that is equivalent to GoogleMobileAds.Api.IRewardAdCallback ("children") callbacks on Java.
 */
public interface IMLRewardAdCallback extends IMLAdCallback {
    /**
     * Called when the user received an reward.
     */
    void onUserEarnedReward();
}
