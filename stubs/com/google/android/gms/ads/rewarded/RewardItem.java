// Stand-in for Google Mobile Ads' RewardItem (an ad service): the reward a rewarded ad granted (handed on, never read).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {}
