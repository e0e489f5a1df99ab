// Stand-in for Google Mobile Ads' MediationAdRequest (an ad service): the request handed to a custom event (not read by the app).
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {}
