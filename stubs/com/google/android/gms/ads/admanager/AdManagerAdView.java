// Stand-in for Google Mobile Ads' AdManagerAdView (an ad service): an Ad Manager banner, loading as AdView does.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {
    public AdManagerAdView(Context context) {
        super(context);
    }
}
