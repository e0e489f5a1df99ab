// Stand-in for Amazon Mobile Ads' AdLayout (an ad service): a banner view that loads with the registered app key (callbacks on the main thread); a tap expands it.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    public final AdSize adSize;
    public AdTargetingOptions options;
    public boolean destroyed;
    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdExpanded(this);
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only checks for an app key, where the real AdLayout requests an ad.
     */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) return false;
        this.options = options;
        boolean ok = AdRegistration.hasAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || destroyed) return;
            if (ok) listener.onAdLoaded(this, new AdProperties(false));
            else listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
