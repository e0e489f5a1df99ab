/*
 * Writes privacy consent flags into the Unity activity's default shared preferences under IAB key
 * names and passes the user's choice on to ad network SDKs. initialize sets the GDPR and US
 * privacy entries from the region and opt-out flags in one editor, applies it, and then may start
 * Smaato. updateCCPA rewrites only the US privacy entry and forwards the same choice to Unity Ads
 * metadata, MoPub and Fyber. Every method reads UnityPlayer.currentActivity, so each needs a live
 * Unity activity.
 */
package com.draronor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.jalvovio.android.admobmediation.lib.MLAdmobMediation;
import com.mopub.common.MoPub;
import com.smaato.sdk.core.SmaatoSdk;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

public class FMAdMobMediationInit {
    
    /**
     * Fixed string, written only for European users when MLAdmobMediation reports that consent was
     * given.
     */
    private static final String CONSENT_STRING = "BOWmpxXOWmpxXAKADBFRB0-AAAAid7_______9______9uz_Gv_v_f__33e8__9v_l_7_-___u_-33d4-_1vf99yfm1-7ftr3tp_86ues2_Xur_959__3z27EA";
    
    public static void initialize(boolean isEuropeanUser, boolean isCCPAOptOut, String smaatoPublisherId){
        Log.i("AdmobMediation", "Extra Initialization" );
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).edit();
        
        // Any user who is not European is flagged as a US user, so this value is simply the
        // negation of isEuropeanUser.
        sp.putBoolean("_isUSUser", !isEuropeanUser);
        
        String ccpaStringToSet;

        if(isEuropeanUser)
        {
            sp.putString("IABConsent_SubjectToGDPR", "1");
            // Without consent the key is removed, so a value left by an earlier call does not
            // survive.
            if(MLAdmobMediation.IsConsentGiven())
                sp.putString("IABConsent_ConsentString",CONSENT_STRING);
            else
                sp.remove("IABConsent_ConsentString");
            // European users get this fixed US privacy string whatever isCCPAOptOut says.
            ccpaStringToSet = "1---";
        }
        else
        {
            if(isCCPAOptOut)
            {
                ccpaStringToSet = "1YYN";
            }
            else
            {
                ccpaStringToSet = "1YNN";
            }

            sp.putString("IABConsent_SubjectToGDPR", "0");
            sp.remove("IABConsent_ConsentString");
        }

        Log.d("AdmobMediation", "Setting CCPA String: " +ccpaStringToSet);

        sp.putString("IABUSPrivacy_String", ccpaStringToSet);

        // apply writes asynchronously, and all the puts and removes above land together.
        sp.apply();

        // A null or empty id skips Smaato, while the preference writes above have already been
        // applied.
        if(smaatoPublisherId != null && smaatoPublisherId.length() > 0)
        {
            SmaatoSdk.init (UnityPlayer.currentActivity.getApplication(), smaatoPublisherId);
        }
    }
    
    public static void updateCCPA(boolean isCCPAOptOut){
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).edit();   
        // Same two strings as the non-European branch of initialize: isCCPAOptOut true gives 1YYN,
        // and false gives 1YNN.
        String ccpaString = isCCPAOptOut ? "1YYN" : "1YNN";
        Log.w("AdmobMediation", "Set CCPA String: " + ccpaString);
        sp.putString("IABUSPrivacy_String", ccpaString);
        sp.apply();
          
        
        MetaData privacyMetaData = new MetaData(UnityPlayer.currentActivity.getApplication());
        // The Unity Ads consent value is the inverse of the opt-out flag.
        privacyMetaData.set("privacy.consent", !isCCPAOptOut);
        privacyMetaData.commit();

        if(isCCPAOptOut)
        {
            // MoPub failures are logged and swallowed, so the Fyber update at the end still runs.
            try {
                MoPub.getPersonalInformationManager().revokeConsent();
            }
            catch(Exception e){
                Log.e("AdmobMediation", e.toString());
            }
        }
        else {
            try {
                MoPub.getPersonalInformationManager().grantConsent();
            }
            catch(Exception e){
                Log.e("AdmobMediation", e.toString());
            }
        }
        InneractiveAdManager.setUSPrivacyString(ccpaString);
    }

    public static void finishInitialization(){
    	// Grants MoPub consent, and any exception is logged as a warning and not rethrown.
    	try {
    		MoPub.getPersonalInformationManager().grantConsent();
        }catch(Exception e){
    		Log.w("AdmobMediation", e.toString());
    	}
    }

    public static void enableTestDevice(){
    }
    
    
}
