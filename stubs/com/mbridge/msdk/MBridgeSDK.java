// Stand-in for Mintegral's MBridgeSDK (a mediated ad network): keeps the consent and do-not-track status it is told.
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    public Integer consentStatus;
    public Boolean doNotTrack;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean value) {
        doNotTrack = value;
    }
}
