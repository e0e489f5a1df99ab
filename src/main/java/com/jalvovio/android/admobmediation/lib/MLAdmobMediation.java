/*
 * Initializes the Google Mobile Ads SDK for a Unity host and exposes SDK state through static
 * members. Initialize stores the callbacks and the mediation consent flag and passes consent on to
 * the adapters. It then starts SDK initialization on a new thread, and the completion listener
 * writes a readable per-adapter report into _adaptersStatus before firing OnMediationInitialized.
 * Ad classes read IsConsentGiven and NPA_EXTRAS when they build requests, so Initialize should run
 * before any ad is loaded.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.Map;

public class MLAdmobMediation {
    private static IMLMediationCallbacks _callbacks;
    private static String _adaptersStatus;
    /**
     * Extras bundle shared by every ad request that is sent without consent. It is empty until
     * Initialize fills it.
     */
    public static final Bundle NPA_EXTRAS = new Bundle();
    private static boolean _isConsentGiven;

    private static final String LOG_TAG = "MLAdmobMediation";
    private static final String VERSION = "1.3.0";

    public static void Initialize(final Activity activity, boolean iabGdprApplies, boolean consentGivenToMediations, final IMLMediationCallbacks callbacks){
        _callbacks = callbacks;
        NPA_EXTRAS.putString("npa", "1");

        _isConsentGiven = consentGivenToMediations;
        AdmobMediationConsentUtil.updateConsent(activity, iabGdprApplies, consentGivenToMediations);

        // The listener runs once the SDK has finished initializing its adapters. AdaptersStatus
        // returns null until this happens.
        new Thread(() -> MobileAds.initialize(activity, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;

            // Writes one numbered entry per adapter, starting at 1: a "#1: <adapter>" line, then
            // an indented Description line only when the description is non-empty, then a Latency
            // line. Each line ends in the system line separator.
            for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                stringBuilder.append("#");
                ++index;
                stringBuilder.append(index);

                stringBuilder.append(": ");
                stringBuilder.append(entry.getKey());

                if (!entry.getValue().getDescription().isEmpty()) {
                    stringBuilder.append(System.lineSeparator());
                    stringBuilder.append("  Description: ");
                    stringBuilder.append(entry.getValue().getDescription());
                }

                stringBuilder.append(System.lineSeparator());
                stringBuilder.append("  Latency: ");
                stringBuilder.append(entry.getValue().getLatency());
                stringBuilder.append(System.lineSeparator());
            }

            _adaptersStatus = stringBuilder.toString();
            // Uses the callbacks parameter captured by this lambda, not _callbacks, so a later
            // Initialize call does not redirect this notification.
            if (callbacks != null) callbacks.OnMediationInitialized();
        })).start();
    }

    public static void InitializeAmazonAPS(Context context, String appKey, String bannerSlot, String interstitialSlot, boolean isPhone, String contentURL, boolean enableTesting) {
        MLAmazonAPSManager.Initialize(context, appKey, bannerSlot, interstitialSlot, isPhone, contentURL, enableTesting);
    }

    public static String ImplementationVersion(){
        return VERSION;
    }


    /**
     * Returns the literal "error" when querying the SDK version throws, instead of passing the
     * exception on.
     */
    public static String AdmobSDKVersion() {
        try {
            return MobileAds.getVersion().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Enabling registers this device as a test device, using the uppercase MD5 hex of its
     * ANDROID_ID read through Unity's current activity. Any exception on that path leaves the
     * configuration unchanged. Disabling installs a configuration with no test device IDs.
     */
    public static void EnableTestMode(boolean isEnabled) {
        if (isEnabled) {
            try {
                ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();
                SetTestDeviceIds(MLAdmobUtils.MD5(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)).toUpperCase());
            } catch (Exception e) {
            }
        }
        else {
            SetTestDeviceIds(null);
        }
    }

    /**
     * Builds a fresh RequestConfiguration on each call and sets it globally, so it replaces the
     * previous configuration as a whole, not just its test device list.
     */
    private static void SetTestDeviceIds(String testDeviceIds) {
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        if (testDeviceIds != null) {
            builder.setTestDeviceIds(Collections.singletonList(testDeviceIds));
        }
        MobileAds.setRequestConfiguration(builder.build());
    }

    public static String AdaptersStatus() {
        return _adaptersStatus;
    }

    public static boolean IsConsentGiven(){
        return _isConsentGiven;
    }

    public static void openAdInspector(final Activity activity) {
        // The inspector is opened from the UI thread. The failure notice goes out on a new thread,
        // and only when an error is reported and callbacks were registered.
        activity.runOnUiThread(() -> MobileAds.openAdInspector(activity, error -> {
            if (error != null && _callbacks != null) {
                new Thread(() -> _callbacks.onAdInspectorFailedToOpen(error.toString())).start();
            }
        }));
    }
}
