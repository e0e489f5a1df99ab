// Stand-in for Google Mobile Ads' MediationAdLoadCallback (an ad service): an adapter hands the SDK its loaded ad and gets the ad's callback back.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT ad);

    void onFailure(AdError error);
}
