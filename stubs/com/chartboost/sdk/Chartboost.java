// Stand-in for Chartboost's SDK entry (a mediated ad network): keeps the data-use consents it is told, by privacy standard.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {
    public static final Map<String, Object> consents = new HashMap<>();

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.privacyStandard, consent.consent);
    }
}
