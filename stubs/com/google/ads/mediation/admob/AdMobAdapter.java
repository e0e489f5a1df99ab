// Stand-in for Google Mobile Ads' AdMobAdapter (an ad service): the SDK's own network, named by class for its extras and its status.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
