// Stand-in for Vungle's VunglePrivacySettings (a mediated ad network): keeps the CCPA and GDPR status it is told.
package com.vungle.ads;

public class VunglePrivacySettings {
    public static Boolean ccpaStatus, gdprStatus;
    public static String gdprMessageVersion;

    public static void setCCPAStatus(boolean optedIn) {
        ccpaStatus = optedIn;
    }

    public static void setGDPRStatus(boolean optedIn, String messageVersion) {
        gdprStatus = optedIn;
        gdprMessageVersion = messageVersion;
    }
}
