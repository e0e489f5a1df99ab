/*
 * Acts as the mediation adapter entry point. Each load call creates a fresh loader for its format,
 * passes along the configuration and load callback, and starts the load. Results arrive later
 * through the callback, so these methods return at once. Version reporting parses fixed strings,
 * and initialization reports success straight away without any setup.
 */
package com.zennovia.admobadapter;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;

public class AdmobCustomEventManager extends Adapter {

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        // A new loader per request keeps each ad's stored state and callbacks separate.
        new AdInterstitialCustomEventLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        new AdRewardedCustomEventLoader(mediationRewardedAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration mediationBannerAdConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        new AdBannerCustomEventLoader(mediationBannerAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = "1.0.0";
        String[] splits = versionString.split("\\.");

        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        // micro packs the third and (optional) fourth version parts together
        int patch = splits.length > 3 ? Integer.parseInt(splits[3]) : 0;
        int micro = Integer.parseInt(splits[2]) * 100 + patch;
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "1.0.0";
        String[] splits = versionString.split("\\.");

        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        // Only the first three parts are read, so a fourth part would be ignored, and a string
        // with fewer than three parts would throw on the missing index.
        int micro = Integer.parseInt(splits[2]);
        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        // Success is signalled unconditionally, and the configuration list is not read.
        initializationCompleteCallback.onInitializationSucceeded();
    }
}
