// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (an ad service): the loaded rewarded ad or why it did not load.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {}
