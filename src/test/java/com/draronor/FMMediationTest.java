/*
 * Checks the Amazon mediation glue of the ad plug-in against stubbed ad SDKs under Robolectric.
 * Two listener fields record every callback into one event list, and each test reads that list
 * along with values the stubs leave in static fields or in the default SharedPreferences. setUp
 * seeds the stored US privacy string as 1YNN, and tests then expect the code to rewrite it or pass
 * it through. idle() runs work the adapters post to the main looper, so assertions on loads come
 * after it.
 */
package com.draronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jalvovio.android.admobmediation.lib.MLAdmobMediation;
import com.mopub.common.MoPub;
import com.smaato.sdk.core.SmaatoSdk;
import com.talvavio.solitaire.TestHost;
import com.unity3d.ads.metadata.MetaData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMMediationTest {
    /**
     * Both listener fields share this list, so a test sees banner and interstitial events in the
     * order they happened.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * The banner listener sets this field, so banner tests can read the size and options the
     * adapter gave the stubbed AdLayout.
     */
    private AdLayout loaded;

    private final CustomEventBannerListener banner = new CustomEventBannerListener() {
        public void onAdLoaded(View view) { loaded = (AdLayout) view; events.add("loaded"); }
        public void onAdFailedToLoad(int code) { events.add("failed " + code); }
        public void onAdClicked() { events.add("clicked"); }
    };

    private final CustomEventInterstitialListener interstitial = new CustomEventInterstitialListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int code) { events.add("failed " + code); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = TestHost.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Seeded on every run, so tests can tell whether the code changed it.
        prefs.edit().putString("IABUSPrivacy_String", "1YNN").apply();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String usPrivacy() {
        return prefs.getString("IABUSPrivacy_String", null);
    }

    @Test
    public void initializeWritesIabKeysSmaatoOnlyWithId() {
        // Cleared, so the final check can tell whether an empty publisher id set anything.
        SmaatoSdk.publisherId = null;
        MLAdmobMediation.Initialize(activity, false, false, null);
        FMAdMobMediationInit.initialize(true, true, "");
        assertFalse(prefs.contains("IABConsent_ConsentString"));
        // After Initialize with false as its third argument, initialize wrote no consent string;
        // after true, the same call writes one and sets the GDPR subject key to "1".
        MLAdmobMediation.Initialize(activity, false, true, null);
        FMAdMobMediationInit.initialize(true, true, "");
        assertFalse(prefs.getBoolean("_isUSUser", true));
        assertEquals("1", prefs.getString("IABConsent_SubjectToGDPR", null));
        assertNotNull(prefs.getString("IABConsent_ConsentString", null));
        // This call gives a US privacy string of 1---, and the empty id leaves Smaato's publisher
        // id null.
        assertEquals("1---", usPrivacy());
        assertNull(SmaatoSdk.publisherId);

        // With false as the first argument, _isUSUser turns true, the GDPR subject key becomes
        // "0", the consent string is removed, privacy becomes 1YYN, and the non-empty id reaches
        // Smaato.
        FMAdMobMediationInit.initialize(false, true, "pub-7");
        assertTrue(prefs.getBoolean("_isUSUser", false));
        assertEquals("0", prefs.getString("IABConsent_SubjectToGDPR", null));
        assertFalse(prefs.contains("IABConsent_ConsentString"));
        assertEquals("1YYN", usPrivacy());
        assertEquals("pub-7", SmaatoSdk.publisherId);

        // With false as the second argument the result is 1YNN, so across these two calls the
        // second argument alone picks 1YYN or 1YNN.
        FMAdMobMediationInit.initialize(false, false, null);
        assertEquals("1YNN", usPrivacy());
    }

    @Test
    public void updateCcpaTellsNetworksFinishGrantsMoPub() {
        // updateCCPA(false) leaves 1YNN and gives consent true to Unity, MoPub and Fyber;
        // updateCCPA(true) gives 1YYN and consent false.
        FMAdMobMediationInit.updateCCPA(false);
        assertEquals("1YNN", usPrivacy());
        assertEquals(true, MetaData.committed.get("privacy.consent"));
        assertEquals(true, MoPub.getPersonalInformationManager().consent);
        assertEquals("1YNN", InneractiveAdManager.usPrivacyString);

        FMAdMobMediationInit.updateCCPA(true);
        assertEquals("1YYN", usPrivacy());
        assertEquals(false, MetaData.committed.get("privacy.consent"));
        assertEquals(false, MoPub.getPersonalInformationManager().consent);
        assertEquals("1YYN", InneractiveAdManager.usPrivacyString);

        // finishInitialization grants MoPub consent again, even after updateCCPA(true) withdrew
        // it.
        FMAdMobMediationInit.finishInitialization();
        assertEquals(true, MoPub.getPersonalInformationManager().consent);
    }

    @Test
    public void bannerLoadsWithFloorAndUsPrivacyClicksUntilDestroyed() throws Exception {
        FMAmazonBannerAdapter adapter = new FMAmazonBannerAdapter();
        // The parameter carries the floor after the slash: 1.25 arrives in the options as 1250000,
        // that is, multiplied by 1,000,000.
        adapter.requestBannerAd(activity, banner, "key/1.25", new AdSize(300, 250), null, null);
        idle();
        assertEquals(List.of("loaded"), events);
        assertEquals(300, loaded.adSize.getWidth());
        assertEquals(250, loaded.adSize.getHeight());
        assertEquals(1250000, loaded.options.floorPrice);
        // The stored privacy string is sent in the JSON of the pj option, under us_privacy.
        assertEquals("1YNN", new JSONObject(loaded.options.advancedOptions.get("pj")).getString("us_privacy"));

        loaded.performClick();
        // After onDestroy the AdLayout is destroyed and a second click adds no event, so the list
        // holds only one clicked.
        adapter.onDestroy();
        assertTrue(loaded.destroyed);
        loaded.performClick();
        assertEquals(List.of("loaded", "clicked"), events);
    }

    @Test
    public void noFloorInAdStringAndAppKeyRegisteredOnce() {
        new FMAmazonBannerAdapter().requestBannerAd(activity, banner, "first", AdSize.BANNER, null, null);
        // A snapshot of the key after the first request; the second request, with a different
        // parameter, must leave it unchanged.
        String registered = AdRegistration.appKey;
        new FMAmazonBannerAdapter().requestBannerAd(activity, banner, "second", AdSize.BANNER, null, null);
        idle();
        assertEquals(registered, AdRegistration.appKey);
        // A parameter with no slash leaves the floor at -1.
        assertEquals(-1, loaded.options.floorPrice);
    }

    @Test
    public void interstitialShowsOnlyWhenReady() {
        FMAmazonInterstitialAdapter adapter = new FMAmazonInterstitialAdapter();
        adapter.requestInterstitialAd(activity, interstitial, "key/2", null, null);
        // Showing before the load completes reports failed 2; after idling, the load reports
        // loaded, one show gives opened and closed, and the next show fails again, so a loaded ad
        // is shown once.
        adapter.showInterstitial();
        idle();
        adapter.showInterstitial();
        idle();
        adapter.showInterstitial();
        assertEquals(List.of("failed 2", "loaded", "opened", "closed", "failed 2"), events);
    }

    @Test
    public void noAppKeyFailsWithCodeOrdinal() {
        // With no app key, both adapters fail with REQUEST_ERROR's ordinal as the code.
        AdRegistration.appKey = null;
        try {
            new FMAmazonBannerAdapter().requestBannerAd(activity, banner, "", AdSize.BANNER, null, null);
            new FMAmazonInterstitialAdapter().requestInterstitialAd(activity, interstitial, "", null, null);
            idle();
        } finally {
            // The field is static, so a non-null key is put back for later tests.
            AdRegistration.appKey = "restored";
        }
        String failed = "failed " + AdError.ErrorCode.REQUEST_ERROR.ordinal();
        assertEquals(List.of(failed, failed), events);
    }
}
