// Stand-in for Amazon APS' AdMob custom event for banner ads (an ad service adapter): only the key of its request extras.
package com.amazon.admob_adapter;

public class APSAdMobCustomBannerEvent {
}
