/*
 * Wraps one rewarded ad unit for a Unity host. Load requests an ad on the UI thread, Show displays
 * it, and this object serves as the ad's full-screen content callback. Every event reaches the
 * IMLRewardAdCallback on a new thread that reads _callback again, so a Destroy in between silences
 * it. A loaded ad stays in _rewardedAd until it is dismissed, fails to show, or is cleared by
 * Destroy. Until then, Load reports success again without sending a new request.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;

import com.zennovia.admobadapter.AdmobCustomEventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class MLAdmobRewarded extends FullScreenContentCallback {
    private final String LOG_TAG = "MLAdmobReward";
    private final String _adUnit;
    private RewardedAd _rewardedAd;
    private Activity _activity;
    private boolean _isLoaded;
    private IMLRewardAdCallback _callback;
    private String _mediationAdapterClassName;

    public MLAdmobRewarded(Activity activity, String adUnit, IMLRewardAdCallback callback) {
        _activity = activity;
        _adUnit = adUnit;
        _callback = callback;
    }

    /**
     * When an ad is already held, no request is made and onAdLoaded is reported again
     * asynchronously.
     */
    public void Load() {
        if (_rewardedAd == null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Load(builder);
        }
        else {
            if (_callback != null) {
                new Thread(() -> {
                    IMLRewardAdCallback callback = _callback;
                    if (callback != null) callback.onAdLoaded();
                }).start();
            }
        }
    }

    /**
     * Clears _isLoaded before showing, so IsLoaded turns false while _rewardedAd stays set until
     * the close callback. Returns false only when no ad is held.
     */
    public boolean Show() {
        _isLoaded = false;
        if (_rewardedAd == null) {
            return false;
        }
        _activity.runOnUiThread(() -> {
            // The reward listener forwards onUserEarnedReward without the reward item's type or
            // amount.
            _rewardedAd.show(_activity, item -> {
                if (_callback != null) {
                    new Thread(() -> {
                        IMLRewardAdCallback callback = _callback;
                        if (callback != null) callback.onUserEarnedReward();
                    }).start();
                }
            });
        });
        return true;
    }

    /**
     * Cleanup runs on the UI thread, the same thread that load and show work is posted to.
     * Detaching the ad's listeners stops it from calling back into this object.
     */
    public void Destroy() {
        _activity.runOnUiThread(() -> {
            _activity = null;
            _callback = null;
            if (_rewardedAd != null) {
                _rewardedAd.setFullScreenContentCallback(null);
                _rewardedAd.setOnPaidEventListener(null);
            }
            _rewardedAd = null;
            _isLoaded = false;
        });
    }

    /**
     * True only from a successful load until the next Show, the close callback or Destroy.
     */
    public boolean IsLoaded() {
        return _isLoaded;
    }

    public String GetMediationAdapterClassName() {
        return _mediationAdapterClassName;
    }

    /**
     * Without mediation consent, the shared non-personalized extras are attached for both the
     * AdMob adapter and AdmobCustomEventManager.
     */
    private void Load(AdRequest.Builder adRequestBuilder) {
        if (!MLAdmobMediation.IsConsentGiven()) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, MLAdmobMediation.NPA_EXTRAS);
            adRequestBuilder.addNetworkExtrasBundle(AdmobCustomEventManager.class, MLAdmobMediation.NPA_EXTRAS);
        }

        // The request builder is built and RewardedAd.load is called inside the task posted to the
        // UI thread.
        _activity.runOnUiThread(() -> RewardedAd.load(_activity, _adUnit, adRequestBuilder.build(), new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd loadedAd) {
                try {
                    // Registering this object as the full-screen callback lets the dismissal and
                    // show-failure overrides below reset the state. The adapter class name is
                    // taken from this load's response info.
                    _rewardedAd = loadedAd;
                    _isLoaded = true;
                    _rewardedAd.setFullScreenContentCallback(MLAdmobRewarded.this);
                    _mediationAdapterClassName = loadedAd.getResponseInfo().getMediationAdapterClassName();
                    // Revenue events are forwarded with the precision type, the value in micros
                    // and the currency code.
                    _rewardedAd.setOnPaidEventListener(adValue -> {
                        if(_callback != null) {
                            new Thread(() -> {
                                IMLRewardAdCallback callback = _callback;
                                if (callback != null) {
                                    callback.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode());
                                }
                            }).start();
                        }
                    });
                    if (_callback != null) {
                        new Thread(() -> {
                            IMLRewardAdCallback callback = _callback;
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                        }).start();
                    }
                }
                catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError adError) {
                if (_callback != null) {
                    new Thread(() -> {
                        IMLRewardAdCallback callback = _callback;
                        if (callback != null) {
                            callback.onAdFailedToLoad(adError.getMessage());
                        }
                    }).start();
                }
            }
        }));
    }

    /**
     * Shared by dismissal and show failure. It drops the ad so the next Load sends a new request,
     * then reports onAdClosed from a background thread after a 100 ms sleep. An interrupted sleep
     * still goes on to the callback.
     */
    private void ProcessCloseCallback() {
        _rewardedAd = null;
        _isLoaded = false;
        if (_callback != null) {
            new Thread(() -> {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                }
                catch (InterruptedException e) {
                }
                IMLRewardAdCallback callback = _callback;
                if (callback != null) {
                    callback.onAdClosed();
                }
            }).start();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ProcessCloseCallback();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (_callback != null) {
            new Thread(() -> {
                IMLRewardAdCallback callback = _callback;
                if (callback != null) {
                    callback.onAdOpened();
                }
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
                IMLRewardAdCallback callback = _callback;
                if (callback != null) {
                    callback.onAdImpressionRecorded();
                }
            }).start();
        }
    }

    @Override
    public void onAdClicked() {
        if (_callback != null) {
            new Thread(() -> {
                IMLRewardAdCallback callback = _callback;
                if (callback != null) {
                    callback.onAdClicked();
                }
            }).start();
        }
    }
}
