// Stand-in for Chartboost's DataUseConsent (a mediated ad network): a consent under a privacy standard.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    public final String privacyStandard;
    public final Object consent;

    DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }
}
