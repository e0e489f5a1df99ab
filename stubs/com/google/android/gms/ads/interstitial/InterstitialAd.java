// Stand-in for Google Mobile Ads' InterstitialAd (an ad service): loads from its ad unit; shown once: shown, impression, paid, dismissed, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    public static AdRequest lastRequest;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected InterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID: " + adUnitId, MobileAds.ERROR_DOMAIN));
            else
                callback.onAdLoaded(new InterstitialAd(new ResponseInfo(request)));
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    protected void show(Activity activity, Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN));
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            DisplayMetrics m = activity.getResources().getDisplayMetrics();
            if (onPaidEventListener != null)
                onPaidEventListener.onPaidEvent(new AdValue(1, "USD", (long) (m.widthPixels * m.heightPixels / (m.density * m.density))));
            if (reward != null)
                reward.run();
            // Dismissal follows at once in the same task; a real ad is dismissed only when the
            // user closes it.
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
