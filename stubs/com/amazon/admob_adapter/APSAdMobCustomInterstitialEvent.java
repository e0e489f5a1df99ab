// Stand-in for Amazon APS' AdMob custom event for interstitial ads (an ad service adapter): only the key of its request extras.
package com.amazon.admob_adapter;

public class APSAdMobCustomInterstitialEvent {
}
