/*
 * Sends one consent decision to each bundled mediation SDK from two flags: whether GDPR applies
 * and whether consent was given. Most settings follow the consent flag directly or as its inverse,
 * for do-not-sell and do-not-track. The GDPR flag chooses the US privacy string, Tapjoy's GDPR
 * subject status and Facebook's Limited Data Use choice. Each SDK is called in turn with no return
 * value.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdmobMediationConsentUtil {

    /**
     * Call to update consent for most of the mediation networks
     *
     * @param activity UnityPlayerActivity
     */
    public static void updateConsent(Activity activity, boolean iabGdprApplies, boolean consentGivenToMediations)
    {
        // Chooses one of three US privacy strings, later used by Fyber and Tapjoy. The GDPR flag
        // wins, giving the same string whatever the consent value; otherwise the string depends on
        // consent.
        String usPrivacyString = iabGdprApplies ? "1---" : consentGivenToMediations ? "1YNN" : "1YYN";

        Log.d("ADS", "updateConsent: " + consentGivenToMediations);

        // Applovin
        AppLovinPrivacySettings.setHasUserConsent(consentGivenToMediations, activity);

        // The user is always reported as not age-restricted, as Tapjoy's below-consent-age setting
        // is below.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, activity);

        // Do-not-sell is the inverse of consent.
        AppLovinPrivacySettings.setDoNotSell(!consentGivenToMediations, activity);

        // Chartboost
        Chartboost.addDataUseConsent(activity, new GDPR(consentGivenToMediations
                ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL));

        Chartboost.addDataUseConsent(activity, new CCPA(consentGivenToMediations
                ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE));

        // Facebook
        boolean shouldLDUConsent = iabGdprApplies || consentGivenToMediations;

        // Limited Data Use is set only when GDPR does not apply and consent is withheld. For
        // example, false/false gives LDU, and true/false gives an empty option list.
        if (shouldLDUConsent)
            AdSettings.setDataProcessingOptions(new String[] {});
        else
            AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0);

        // Fyber
        InneractiveAdManager.setGdprConsent(consentGivenToMediations);

        InneractiveAdManager.setUSPrivacyString(usPrivacyString);

        // InMobi
        JSONObject consent = new JSONObject();

        try {
            // A JSONException from put is ignored, so InMobi may receive a partly filled object.
            consent.put("gdpr_consent_available", consentGivenToMediations);

            // The "gdpr" value comes from the consent flag, not from iabGdprApplies.
            consent.put("gdpr", consentGivenToMediations ? "1" : "0");
        }
        catch (JSONException ignore) {}

        InMobiConsent.updateGDPRConsent(consent);

        // IronSource
        IronSource.setConsent(consentGivenToMediations);

        // IronSource metadata takes strings, so the inverse of consent is sent as "true" or
        // "false".
        IronSource.setMetaData("do_not_sell", consentGivenToMediations ? "false" : "true");

        // Mintegral
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

        // Consent maps to 1 or 0, and do-not-track on the next line is its inverse.
        sdk.setConsentStatus(activity, consentGivenToMediations ? 1 : 0);

        sdk.setDoNotTrackStatus(!consentGivenToMediations);

        // TapJoy
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();

        // Only Tapjoy is told whether GDPR applies. It gets consent as "1" or "0" and the same US
        // privacy string as Fyber.
        privacyPolicy.setSubjectToGDPR(iabGdprApplies);

        privacyPolicy.setUserConsent(consentGivenToMediations ? "1" : "0");

        privacyPolicy.setBelowConsentAge(false);

        privacyPolicy.setUSPrivacy(usPrivacyString);

        // UnityAds
        MetaData gdprMetaData = new MetaData(activity);

        gdprMetaData.set("gdpr.consent", consentGivenToMediations);

        // The GDPR and privacy keys are each set on their own MetaData and committed separately.
        gdprMetaData.commit();

        MetaData privacyMetaData = new MetaData(activity);

        privacyMetaData.set("privacy.consent", consentGivenToMediations);

        privacyMetaData.commit();

        // Vungle
        VunglePrivacySettings.setCCPAStatus(consentGivenToMediations);

        VunglePrivacySettings.setGDPRStatus(consentGivenToMediations, "1.0.0");
    }
}
