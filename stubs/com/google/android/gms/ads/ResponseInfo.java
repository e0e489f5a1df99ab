// Stand-in for Google Mobile Ads' ResponseInfo (an ad service): the adapter that served a request (its first custom event, else its first network, else AdMob).
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(AdRequest request) {
        Class<?> adapter = AdMobAdapter.class;
        if (!request.customEventExtras.isEmpty())
            adapter = request.customEventExtras.keySet().iterator().next();
        else if (!request.networkExtras.isEmpty())
            adapter = request.networkExtras.keySet().iterator().next();
        // Taken from the request here, not from the ad response.
        mediationAdapterClassName = adapter.getName();
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
