// Stand-in for Google Mobile Ads' OnAdInspectorClosedListener (an ad service): told when the ad inspector closes or fails to open.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
