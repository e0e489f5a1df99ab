// Stand-in for Google Mobile Ads' MediationConfiguration (an ad service): one ad unit's mediation set-up handed to Adapter.initialize (not read by the app).
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {}
