/*
 * Manages one interstitial ad at a time and acts as its full-screen callback. Load requests an ad
 * only when none is held, otherwise it reports onAdLoaded again; the request adds an APS bundle
 * when an interstitial slot is configured. Show posts the display to the UI thread, and dismissal
 * or a failed show drops the held ad so the next Load fetches a new one. Events go to
 * IMLAdCallback on new threads that read the field again, so Destroy clearing it stops later
 * delivery.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.os.Bundle;

import com.zennovia.admobadapter.AdmobCustomEventManager;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Class created to easily manage Unity Interstitial Ads. Supports multiple mediation networks.
 * All methods of this class can be safely called from Unity.
 */
public class MLAdmobInterstitial extends FullScreenContentCallback {
    private static final String LOG_TAG = "MLAdmobInterstitial";

    private Activity _activity;

    private IMLAdCallback _callback;

    private final String _adUnit;

    private InterstitialAd _interstitialAd;

    private boolean _loaded;

    private String _mediationAdapterClassName;

    /**
     * Only stores its arguments; nothing loads until Load is called.
     */
    public MLAdmobInterstitial(final Activity activity, final String adUnit, final IMLAdCallback interstitialCallback) {
        _activity = activity;

        _adUnit = adUnit;

        _callback = interstitialCallback;
    }

    public void Load() {
        // A held ad means no new request is made; the caller just hears onAdLoaded again.
        if (_interstitialAd == null) {
            if (MLAmazonAPSManager.interstitialSlot == null || MLAmazonAPSManager.interstitialSlot.isEmpty())
                Load(new AdRequest.Builder());
            else {
                try {
                    Bundle bundle = DTBAdUtil.createAdMobInterstitialRequestBundle(MLAmazonAPSManager.interstitialSlot);

                    AdRequest.Builder requestBuilder = new AdRequest.Builder()
                            .addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, bundle);

                    Load(requestBuilder);
                }
                catch (Exception ex) {
                    ex.printStackTrace();

                    Load(new AdRequest.Builder());
                }
            }
        } else {
            if (_callback != null) {
                new Thread(() -> {
                    IMLAdCallback callback = _callback;
                    if (callback != null)
                        callback.onAdLoaded();
                }).start();
            }
        }
    }

    public boolean Show() {
        // The flag is cleared even when there is no ad, but the held ad stays until a close
        // callback, so a Load between Show and close reports loaded without a request.
        _loaded = false;

        if (_interstitialAd == null)
            return false;

        // Returns true once the show is posted, before the ad actually appears.
        _activity.runOnUiThread(() -> _interstitialAd.show(_activity));

        return true;
    }

    /**
     * All clearing runs on the UI thread, where the load and show calls also run.
     */
    public void Destroy() {
        _activity.runOnUiThread(() -> {
            _activity = null;
            _callback = null;

            if (_interstitialAd != null) {
                // Detaching the listeners keeps events from an ad that is still held from reaching
                // this instance.
                _interstitialAd.setFullScreenContentCallback(null);
                _interstitialAd.setOnPaidEventListener(null);
            }

            _interstitialAd = null;
            _loaded = false;
        });
    }

    public boolean IsLoaded() {
        return _loaded;
    }

    public String GetMediationAdapterClassName() {
        return _mediationAdapterClassName;
    }

    private void Load(AdRequest.Builder adRequest) {
        // Same non-personalised extras as the banner when consent is not given, added before the
        // request is built.
        if (!MLAdmobMediation.IsConsentGiven()) {
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, MLAdmobMediation.NPA_EXTRAS);
            adRequest.addNetworkExtrasBundle(AdmobCustomEventManager.class, MLAdmobMediation.NPA_EXTRAS);
        }

        // The load is started on the UI thread with the stored activity and ad unit.
        _activity.runOnUiThread(() -> InterstitialAd.load(_activity, _adUnit, adRequest.build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Exceptions are swallowed, so if reading the response info fails, the ad and
                    // flag may be set without any callback attached.
                    try {
                        _interstitialAd = interstitialAd;
                        _loaded = true;
                        _mediationAdapterClassName = _interstitialAd.getResponseInfo().getMediationAdapterClassName();

                        // This instance receives the ad's full-screen events, which call
                        // ProcessCloseCallback and the forwarding methods below.
                        _interstitialAd.setFullScreenContentCallback(MLAdmobInterstitial.this);

                        _interstitialAd.setOnPaidEventListener(value -> {
                            if (_callback != null) {
                                new Thread(() -> {
                                    IMLAdCallback callback = _callback;
                                    if (callback != null)
                                        callback.onPaidEvent(value.getPrecisionType(), value.getValueMicros(), value.getCurrencyCode());
                                }).start();
                            }
                        });

                        if (_callback != null) {
                            new Thread(() -> {
                                IMLAdCallback callback = _callback;
                                if (callback != null)
                                    callback.onAdLoaded();
                            }).start();
                        }
                    }
                    catch (Exception ignored) {}
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // The held ad is not touched here; it was null when the request began.
                    if (_callback != null) {
                        new Thread(() -> {
                            IMLAdCallback callback = _callback;
                            if (callback != null)
                                callback.onAdFailedToLoad(loadAdError.getMessage());
                        }).start();
                    }
                }
            }));
    }

    /**
     * Shared by dismissal and a failed show, so both report onAdClosed and free the slot for the
     * next Load.
     */
    private void ProcessCloseCallback() {
        _interstitialAd = null;
        _loaded = false;

        if (_callback != null) {
            new Thread(() -> {
                IMLAdCallback callback = _callback;
                if (callback != null)
                    callback.onAdClosed();
            }).start();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        ProcessCloseCallback();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (_callback != null) {
            new Thread(() -> {
                IMLAdCallback callback = _callback;
                if (callback != null)
                    callback.onAdOpened();
            }).start();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ProcessCloseCallback();
    }

    @Override
    public void onAdImpression() {
        if (_callback != null) {
            new Thread(() -> {
                IMLAdCallback callback = _callback;
                if (callback != null)
                    callback.onAdImpressionRecorded();
            }).start();
        }
    }

    @Override
    public void onAdClicked() {
        if (_callback != null) {
            new Thread(() -> {
                IMLAdCallback callback = _callback;
                if (callback != null)
                    callback.onAdClicked();
            }).start();
        }
    }
}
