// Stand-in for Google Mobile Ads' AdView (an ad service): loads from its ad unit and calls back on the main thread; impressions wait while paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private AdRequest adRequest;
    private ResponseInfo responseInfo;
    private boolean paused, destroyed, impressionDue;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null)
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        adRequest = request;
        // Every load with a non-empty ad unit id succeeds here without any network request; the
        // real SDK can fail, for example with no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null)
                return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID: " + adUnitId, MobileAds.ERROR_DOMAIN));
                return;
            }
            responseInfo = new ResponseInfo(request);
            impressionDue = true;
            adListener.onAdLoaded();
            recordImpression();
        });
    }

    private void recordImpression() {
        if (!impressionDue || paused || destroyed)
            return;
        impressionDue = false;
        if (adListener != null)
            adListener.onAdImpression();
        if (onPaidEventListener != null)
            onPaidEventListener.onPaidEvent(new AdValue(1, "USD", adSize.getWidth() * adSize.getHeight()));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        recordImpression();
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        onPaidEventListener = null;
    }
}
