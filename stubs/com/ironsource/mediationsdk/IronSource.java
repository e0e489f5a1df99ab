// Stand-in for ironSource's SDK entry (a mediated ad network): keeps the consent and metadata it is told and the activity it was resumed with.
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();
    public static Activity resumed;

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }
}
