// Stand-in for the InMobi mediation adapter's InMobiConsent (a mediated ad network): keeps the GDPR consent object it is told.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    public static JSONObject consent;

    public static void updateGDPRConsent(JSONObject value) {
        consent = value;
    }
}
