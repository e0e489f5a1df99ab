// Stand-in for Fyber's InneractiveAdManager (a mediated ad network): keeps the GDPR consent and US privacy string it is told.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static Boolean gdprConsent;
    public static String usPrivacyString;

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }
}
