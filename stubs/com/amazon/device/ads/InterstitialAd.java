// Stand-in for Amazon Mobile Ads' InterstitialAd (an ad service): loads with the registered app key, shows then is dismissed; calls back on the main thread.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public AdTargetingOptions options;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        this.options = options;
        boolean ok = AdRegistration.hasAppKey();
        main.post(() -> {
            ready = ok;
            if (ok) listener.onAdLoaded(this, new AdProperties(true));
            else listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR));
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        main.post(() -> {
            listener.onAdExpanded(this);
            listener.onAdDismissed(this);
        });
        return true;
    }
}
