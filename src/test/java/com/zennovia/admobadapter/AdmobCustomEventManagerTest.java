/*
 * Drives AdmobCustomEventManager through initialization and the banner, interstitial and rewarded
 * load-and-show paths, checking the exact order of callbacks. Load stores the loaded ad in the ad
 * field and returns a Reported. That one object records every callback the adapter reports as a
 * short string in events. unit() puts the ad unit under the "parameter" key of the server bundle.
 * idle() runs the main looper so callbacks the adapter posts there are delivered before the
 * asserts.
 */
package com.zennovia.admobadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.talvavio.solitaire.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobCustomEventManagerTest {
    private final List<String> events = new ArrayList<>();
    private final AdmobCustomEventManager adapter = new AdmobCustomEventManager();
    private Activity activity;
    private Object ad;

    /**
     * Implementing all three callback interfaces lets one Load type serve every ad format. A
     * failed show is told apart by identity with A4G_SHOW_NULL_ERROR and otherwise recorded by its
     * code.
     */
    private class Reported implements MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback {
        public void reportAdClicked() { events.add("clicked"); }
        public void reportAdImpression() { events.add("impression"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailedToShow(AdError error) { events.add(error == A4gErrors.A4G_SHOW_NULL_ERROR ? "null ad" : "not shown " + error.getCode()); }
        public void onVideoStart() { events.add("video"); }
        public void onUserEarnedReward(RewardItem item) { events.add("reward"); }
    }

    private class Load<A, C> implements MediationAdLoadCallback<A, C> {
        @SuppressWarnings("unchecked")
        public C onSuccess(A loaded) { ad = loaded; events.add("loaded"); return (C) new Reported(); }
        public void onFailure(AdError error) { events.add("failed " + error.getCode()); }
    }

    @Before
    public void setUp() {
        activity = TestHost.start();
    }

    private static Bundle unit(String adUnit) {
        Bundle b = new Bundle();
        b.putString("parameter", adUnit);
        return b;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeSucceedsVersions100() {
        adapter.initialize(activity, new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { events.add("initialized"); }
            public void onInitializationFailed(String error) { events.add(error); }
        }, new ArrayList<>());
        // No idle() is needed, so the success callback arrives before initialize returns.
        assertEquals(List.of("initialized"), events);
        assertEquals("1.0.0", adapter.getVersionInfo().toString());
        assertEquals("1.0.0", adapter.getSDKVersionInfo().toString());
    }

    @Test
    public void bannerGivesLoadedAdManagerView() {
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, unit("unit"), AdSize.BANNER), new Load<>());
        idle();
        // The banner reports an impression right after loading, with no show call.
        assertEquals(List.of("loaded", "impression"), events);
        assertTrue(((MediationBannerAd) ad).getView() instanceof AdManagerAdView);
    }

    @Test
    public void interstitialShowsOnceThenNullAdError() {
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit("unit")), new Load<>());
        idle();
        ((MediationInterstitialAd) ad).showAd(activity);
        idle();
        ((MediationInterstitialAd) ad).showAd(activity);
        // The second showAd, after the ad has closed, fails at once with A4G_SHOW_NULL_ERROR
        // without any idling.
        assertEquals(List.of("loaded", "opened", "impression", "closed", "null ad"), events);
    }

    @Test
    public void rewardedShowsOnceWithRewardThenNullAdError() {
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, unit("unit")), new Load<>());
        idle();
        ((MediationRewardedAd) ad).showAd(activity);
        ((MediationRewardedAd) ad).showAd(activity);
        idle();
        ((MediationRewardedAd) ad).showAd(activity);
        // The second call is made before idle(), yet its "not shown 1" lands after the first ad's
        // "closed". That failure is therefore posted to the main looper too. The third call, after
        // the close, gets the null-ad error.
        assertEquals(List.of("loaded", "opened", "impression", "video", "reward", "closed", "not shown 1", "null ad"), events);
    }

    @Test
    public void emptyAdUnitsReachOnFailure() {
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, unit(""), AdSize.BANNER), new Load<>());
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit("")), new Load<>());
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, unit("")), new Load<>());
        idle();
        // An empty ad unit fails all three formats with code 1, and none of them reports a load.
        assertEquals(List.of("failed 1", "failed 1", "failed 1"), events);
    }
}
