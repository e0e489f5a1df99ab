/*
 * Exercises the AdMob plug-in that Unity drives: mediation start-up, consent passed to each
 * network stub, Amazon slot setup, and the banner, medium-rectangle, interstitial and rewarded
 * wrappers. Events receives the plug-in's callbacks. Its take method runs an action, waits for a
 * set number of callbacks through a latch, and returns them sorted and joined, so assertions
 * compare against a fixed string whatever order the callbacks came in. told gathers the privacy
 * values each network stub received into one line. setUp clears the static Amazon slots before
 * each test, so no slot leaks in from an earlier test.
 */
package com.jalvovio.android.admobmediation.lib;

import static android.view.Gravity.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.talvavio.solitaire.TestHost;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;
import com.zennovia.admobadapter.AdmobCustomEventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MLAdmobMediationTest {
    /**
     * The class name the wrappers report as the adapter that served an ad; it is also the first
     * entry in the adapter status.
     */
    private static final String ADMOB = AdMobAdapter.class.getName();
    private Activity activity;

    @Before
    public void setUp() {
        // The slots are static, so they are reset here; otherwise a slot from one test would ride
        // into another test's request.
        MLAmazonAPSManager.bannerSlot = MLAmazonAPSManager.interstitialSlot = null;
        activity = TestHost.start();
    }

    @Test
    public void initializeTellsConsentStartsTheSdkAndListsAdapters() throws Exception {
        Events ev = new Events();
        // One initialized callback is awaited; its text embeds AdaptersStatus, which lists two
        // numbered adapters, each with a Latency line.
        String initialized = ev.take(1, () -> MLAdmobMediation.Initialize(activity, false, true, ev));
        // Initialize with consent true already passes the stored 1YNN on to Fyber.
        assertEquals("1YNN", InneractiveAdManager.usPrivacyString);
        String n = System.lineSeparator();
        // The separator comes from the platform, so the pattern is built with it rather than with
        // a literal newline.
        assertTrue(initialized.matches("initialized #1: " + ADMOB + n + "  Latency: \\d+" + n
                + "#2: " + AdmobCustomEventManager.class.getName() + n + "  Latency: \\d+" + n));
        assertEquals("1.3.0", MLAdmobMediation.ImplementationVersion());
        assertEquals(MobileAds.getVersion().toString(), MLAdmobMediation.AdmobSDKVersion());

        // Set before EnableTestMode, whose registered test device id is compared against a fixed
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        MLAdmobMediation.EnableTestMode(true);
        assertEquals(Arrays.asList("E7D83F3922D9938D87D93081E54232D9"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        // Turning test mode off empties the test device list again.
        MLAdmobMediation.EnableTestMode(false);
        assertTrue(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());
        // Opening the inspector here ends in the failure callback; the check only requires some
        // error text.
        assertTrue(ev.take(1, () -> MLAdmobMediation.openAdInspector(activity)).matches("inspector [^,]+"));
    }

    @Test
    public void consentRuleTellsEachNetwork() {
        // With the first argument true, Tapjoy is told the user is subject to GDPR, the privacy
        // string becomes 1---, and every network gets the no-consent values.
        AdmobMediationConsentUtil.updateConsent(activity, true, false);
        assertEquals("applovin false true | chartboost NON_BEHAVIORAL OPT_OUT_SALE | facebook [] null | fyber false 1---"
                + " | inmobi false 0 | ironsource false {do_not_sell=true} | mintegral 0 true"
                + " | tapjoy true 0 1--- | unity false false | vungle false false", told());
        // With false and true, every network gets consent, and the stored 1YNN passes through
        // unchanged.
        AdmobMediationConsentUtil.updateConsent(activity, false, true);
        assertEquals("applovin true false | chartboost BEHAVIORAL OPT_IN_SALE | facebook [] null | fyber true 1YNN"
                + " | inmobi true 1 | ironsource true {do_not_sell=false} | mintegral 1 false"
                + " | tapjoy false 1 1YNN | unity true true | vungle true true", told());
        // With both false, the string becomes 1YYN, and only this case turns on Facebook's LDU
        // option, with country and state 0, 0.
        AdmobMediationConsentUtil.updateConsent(activity, false, false);
        assertEquals("applovin false true | chartboost NON_BEHAVIORAL OPT_OUT_SALE | facebook [LDU] [0, 0] | fyber false 1YYN"
                + " | inmobi false 0 | ironsource false {do_not_sell=true} | mintegral 0 true"
                + " | tapjoy false 0 1YYN | unity false false | vungle false false", told());
    }

    @Test
    public void withoutConsentEveryRequestAsksForNonPersonalizedAds() {
        // Runs once without consent and once with it, covering both branches with the same three
        // requests.
        for (boolean consent : new boolean[] { false, true }) {
            MLAdmobMediation.Initialize(activity, false, consent, null);
            MLAdmobFooter footer = new MLAdmobFooter();
            footer.Initialize(activity, "unit", null, false);
            footer.Load();
            new MLAdmobInterstitial(activity, "unit", null).Load();
            new MLAdmobRewarded(activity, "unit", null).Load();
            // The banner's request and the last request each full-screen stub saw are checked for
            // both networks' extras.
            for (AdRequest request : Arrays.asList(footer._adView.getAdRequest(), InterstitialAd.lastRequest, RewardedAd.lastRequest)) {
                for (Class<?> network : Arrays.asList(AdMobAdapter.class, AdmobCustomEventManager.class)) {
                    Bundle extras = request.getNetworkExtrasBundle(network);
                    // Without consent, each extras bundle must carry npa "1"; with consent, the
                    // bundle is either absent or lacks npa, and both cases read as null here.
                    assertEquals(consent ? null : "1", extras == null ? null : extras.getString("npa"));
                }
            }
        }
    }

    @Test
    public void amazonSlotsRideTheNextLoadsOnlyWithAnAppKeyAndASlot() throws Exception {
        // An empty app key, and then an empty banner slot, must leave no banner slot set; the
        // helper's thread joins make sure the background setup has finished before the check.
        initializeApsAndWait("", "slot-b", "slot-i", true);
        initializeApsAndWait("app-key", "", null, true);
        assertNull(MLAmazonAPSManager.bannerSlot);

        // With a key and both slots, the next banner request carries the banner slot at 320 by 50,
        // and the next interstitial request carries the interstitial slot.
        initializeApsAndWait("app-key", "slot-b", "slot-i", true);
        MLAdmobFooter footer = new MLAdmobFooter();
        footer.Initialize(activity, "unit", null, false);
        footer.Load();
        assertEquals(DTBAdUtil.createAdMobBannerRequestBundle("slot-b", 320, 50).toString(),
                String.valueOf(footer._adView.getAdRequest().getCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class)));
        new MLAdmobInterstitial(activity, "unit", null).Load();
        assertEquals(DTBAdUtil.createAdMobInterstitialRequestBundle("slot-i").toString(),
                String.valueOf(InterstitialAd.lastRequest.getCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class)));

        // With false for isPhone, the banner bundle switches to 728 by 90; the footer is reloaded
        // so its new request picks this up.
        initializeApsAndWait("app-key", "slot-b", "", false);
        footer.Load();
        assertEquals(DTBAdUtil.createAdMobBannerRequestBundle("slot-b", 728, 90).toString(),
                String.valueOf(footer._adView.getAdRequest().getCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class)));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void footerLoadsShowsHidesMovesGoesAndIsABannerWhenShortInLandscape() throws Exception {
        // The qualifiers fix a 411 by 891 dp portrait screen, and the width, height and landscape
        // checks below depend on it.
        Events ev = new Events();
        MLAdmobFooter footer = new MLAdmobFooter();
        footer.Initialize(activity, "unit", ev, true);
        View view = footer._adView;
        // Initialize attaches the view directly to the content frame and keeps it hidden until a
        // load succeeds.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(View.GONE, view.getVisibility());

        // One load gives four callbacks; sorted, they read impression, loaded, opened and a paid
        // event with precision 1 in USD.
        assertTrue(ev.take(4, footer::Load).matches("impression, loaded, opened, paid 1 \\d+ USD"));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(footer.IsLoaded());
        assertEquals(ADMOB, footer.GetMediationAdapterClassName());
        // The width must be within one pixel of the screen width, and the height must equal the
        // chosen size in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, footer.GetWidthInPixels(), 1);
        assertEquals(footer.GetAdSize().getHeightInPixels(activity), footer.GetHeightInPixels(), 0);
        assertEquals(BOTTOM | CENTER_HORIZONTAL, params(view).gravity);

        // Hide and Show each report one callback, closed and opened respectively, and each toggles
        // visibility.
        assertEquals("closed", ev.take(1, footer::Hide));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("opened", ev.take(1, footer::Show));
        assertEquals(View.VISIBLE, view.getVisibility());

        footer.SetPositionTop();
        assertEquals(TOP | CENTER_HORIZONTAL, params(view).gravity);
        // Fake cutout insets of 10, 20, 30 and 40 are placed on the view root before SetPosition
        // runs.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets", new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(10, 20, 30, 40), null, null, null, null)).build());
        // For x 5 and y 100, the expected margins are the cutout's 10, 30 and 40 on the left,
        // right and bottom, the top margin is the 100 given, and gravity becomes top-left.
        footer.SetPosition(5, 100);
        FrameLayout.LayoutParams p = params(view);
        assertEquals(TOP | LEFT, p.gravity);
        assertEquals(Arrays.asList(10, 100, 30, 40), Arrays.asList(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));

        // Resuming and pausing the activity must reach IronSource, which records the resumed
        // activity and clears it on pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertSame(activity, IronSource.resumed);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertNull(IronSource.resumed);

        // Destroy detaches the view; after that, a landscape host makes GetAdSize return the
        // standard banner.
        footer.Destroy();
        assertNull(view.getParent());
        RuntimeEnvironment.setQualifiers("+land");
        footer._unityPlayerActivity = TestHost.start();
        assertSame(AdSize.BANNER, footer.GetAdSize());
    }

    @Test
    public void mrecLoadsAMediumRectangleAndReportsLoadFailures() throws Exception {
        Events ev = new Events();
        MLAdmobMrec mrec = new MLAdmobMrec();
        mrec.Initialize(activity, "unit", ev, false);
        // Four load callbacks are awaited but not checked; the size is 300 by 250 dp, scaled by
        // density.
        ev.take(4, mrec::Load);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(300 * density, mrec.GetWidthInPixels(), 1);
        assertEquals(250 * density, mrec.GetHeightInPixels(), 1);

        MLAdmobMrec broken = new MLAdmobMrec();
        // An empty unit id makes the load fail, with one callback.
        broken.Initialize(activity, "", ev, false);
        assertTrue(ev.take(1, broken::Load).matches("failed [^,]+"));
    }

    @Test
    public void interstitialAndRewardedLoadOnceShowAndClose() throws Exception {
        Events ev = new Events();
        MLAdmobInterstitial interstitial = new MLAdmobInterstitial(activity, "unit", ev);
        MLAdmobRewarded rewarded = new MLAdmobRewarded(activity, "unit", ev);
        Runnable loadBoth = () -> {
            interstitial.Load();
            rewarded.Load();
        };
        // Show before any load returns false for both.
        assertFalse(interstitial.Show() || rewarded.Show());
        assertEquals("loaded, loaded", ev.take(2, loadBoth));
        assertTrue(interstitial.IsLoaded() && rewarded.IsLoaded());
        assertEquals(ADMOB, interstitial.GetMediationAdapterClassName());
        assertEquals(ADMOB, rewarded.GetMediationAdapterClassName());
        List<AdRequest> requests = Arrays.asList(InterstitialAd.lastRequest, RewardedAd.lastRequest);
        // Loading again while already loaded still reports loaded, but the stubs' last requests
        // stay equal to the ones saved above, so no new request is sent.
        assertEquals("loaded, loaded", ev.take(2, loadBoth));
        assertEquals(requests, Arrays.asList(InterstitialAd.lastRequest, RewardedAd.lastRequest));

        // A show yields four callbacks, closed among them; the rewarded show adds reward as a
        // fifth.
        assertTrue(ev.take(4, () -> assertTrue(interstitial.Show())).matches("closed, impression, opened, paid 1 \\d+ USD"));
        assertTrue(ev.take(5, () -> assertTrue(rewarded.Show())).matches("closed, impression, opened, paid 1 \\d+ USD, reward"));
        // After one show, neither ad is loaded and Show fails, so each load serves exactly one
        // show.
        assertFalse(interstitial.IsLoaded() || rewarded.IsLoaded() || interstitial.Show() || rewarded.Show());

        // After a fresh load, Destroy also makes Show return false.
        ev.take(2, loadBoth);
        interstitial.Destroy();
        rewarded.Destroy();
        assertFalse(interstitial.Show() || rewarded.Show());
        // Empty unit ids make the load fail for both kinds.
        assertTrue(ev.take(2, () -> {
            new MLAdmobInterstitial(activity, "", ev).Load();
            new MLAdmobRewarded(activity, "", ev).Load();
        }).matches("failed [^,]+, failed [^,]+"));
    }

    @Test
    public void utilsMapPositionsHashAndReadTheStoredUsPrivacyString() {
        // Position codes -1 to 6 map to this table at index code + 1; codes -1 and 2 both give
        // top-left.
        int[] gravities = { TOP | LEFT, TOP | CENTER_HORIZONTAL, BOTTOM | CENTER_HORIZONTAL, TOP | LEFT, TOP | RIGHT, BOTTOM | LEFT, BOTTOM | RIGHT, CENTER };
        for (int code = -1; code <= 6; code++)
            assertEquals(gravities[code + 1], MLAdmobUtils.GetLayoutGravityForPositionCode(code));
        // Codes past the table throw.
        assertThrows(IllegalArgumentException.class, () -> MLAdmobUtils.GetLayoutGravityForPositionCode(7));
        // MD5 returns uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MLAdmobUtils.MD5("abc"));
        assertEquals("1YNN", MLAdmobUtils.GetCCPAString(activity));
        // GetCCPAString reads the stored value on each call, so a change shows up at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit();
        assertEquals("1YYN", MLAdmobUtils.GetCCPAString(activity));
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Calls InitializeAmazonAPS, then joins each thread that appeared during the call, for up to
     * ten seconds each, so the background setup is done before any assertion; the empty string and
     * false after isPhone are the same for every call here.
     */
    private void initializeApsAndWait(String appKey, String bannerSlot, String interstitialSlot, boolean isPhone) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MLAdmobMediation.InitializeAmazonAPS(activity, appKey, bannerSlot, interstitialSlot, isPhone, "", false);
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread))
                thread.join(10000);
    }

    /**
     * Reads each stub's static fields, network by network in alphabetical order, into one
     * pipe-separated line that the consent test compares.
     */
    private static String told() {
        TJPrivacyPolicy tapjoy = Tapjoy.getPrivacyPolicy();
        MBridgeSDK mintegral = MBridgeSDKFactory.getMBridgeSDK();
        return "applovin " + AppLovinPrivacySettings.hasUserConsent + " " + AppLovinPrivacySettings.doNotSell
                + " | chartboost " + Chartboost.consents.get("gdpr") + " " + Chartboost.consents.get("us_privacy")
                + " | facebook " + Arrays.toString(AdSettings.dataProcessingOptions) + " " + Arrays.toString(AdSettings.countryState)
                + " | fyber " + InneractiveAdManager.gdprConsent + " " + InneractiveAdManager.usPrivacyString
                + " | inmobi " + InMobiConsent.consent.opt("gdpr_consent_available") + " " + InMobiConsent.consent.opt("gdpr")
                + " | ironsource " + IronSource.consent + " " + IronSource.metaData
                + " | mintegral " + mintegral.consentStatus + " " + mintegral.doNotTrack
                + " | tapjoy " + tapjoy.subjectToGDPR + " " + tapjoy.userConsent + " " + tapjoy.usPrivacy
                + " | unity " + MetaData.committed.get("gdpr.consent") + " " + MetaData.committed.get("privacy.consent")
                + " | vungle " + VunglePrivacySettings.ccpaStatus + " " + VunglePrivacySettings.gdprStatus;
    }

    /** Unity's C# callbacks; take(n, action) runs the action, awaits n events, returns them sorted. */
    private static class Events implements IMLRewardAdCallback, IMLMediationCallbacks {
        /**
         * A Vector, since callbacks may arrive on other threads; take locks on it while sorting
         * and clearing.
         */
        private final List<String> seen = new Vector<>();
        private CountDownLatch latch;

        String take(int count, Runnable action) throws InterruptedException {
            // Each call gets a new latch, so take calls must not overlap: add counts down
            // whichever latch is current.
            latch = new CountDownLatch(count);
            action.run();
            TestHost.await(latch);
            synchronized (seen) {
                // Sorting makes the joined text independent of callback order, which is why the
                // expected strings are in alphabetical order.
                Collections.sort(seen);
                String events = String.join(", ", seen);
                seen.clear();
                return events;
            }
        }

        private void add(String event) {
            seen.add(event);
            // Callbacks must arrive while a take is running; before the first take, latch is null.
            latch.countDown();
        }

        public void OnMediationInitialized() { add("initialized " + MLAdmobMediation.AdaptersStatus()); }
        public void onAdInspectorFailedToOpen(String error) { add("inspector " + error); }
        public void onAdLoaded() { add("loaded"); }
        public void onAdFailedToLoad(String error) { add("failed " + error); }
        public void onAdOpened() { add("opened"); }
        public void onAdClosed() { add("closed"); }
        public void onAdClicked() { add("clicked"); }
        public void onAdImpressionRecorded() { add("impression"); }
        public void onPaidEvent(int precision, long micros, String currency) { add("paid " + precision + " " + micros + " " + currency); }
        public void onUserEarnedReward() { add("reward"); }
    }
}
