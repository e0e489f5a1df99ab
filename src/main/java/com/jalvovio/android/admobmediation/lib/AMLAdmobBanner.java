/*
 * Shows a Google Mobile Ads banner as a floating view over an activity's content, with subclasses
 * supplying the ad size and log tag. Initialize posts work to the UI thread that creates the
 * hidden view and can register for activity lifecycle callbacks. Load sends a request, and on
 * success the ad listener stores the adapter name and pixel size, then calls Show unless Hide was
 * called. Position setters and root-view layout changes rebuild FrameLayout params from a position
 * code, offsets and safe insets, but only while the banner is not hidden. Events reach
 * IMLAdCallback on a new thread that reads the listener field again, so clearing it in Destroy
 * stops later delivery.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zennovia.admobadapter.AdmobCustomEventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ironsource.mediationsdk.IronSource;

/**
 * Class created to easily manage Admob Banners with UnityPlayerActivity added to the Activity hierarchy.
 * All methods of this class can be safely called from Unity.
 * This is abstract class, please refer to <link>MLAdmobFooter</link> for it's real usage.
 */
public abstract class AMLAdmobBanner implements Application.ActivityLifecycleCallbacks {
    /**
     * Reference to the current AdView of this instance. Might be null before Initialize is called.
     */
    protected AdView _adView;

    /**
     * Reference to current unity activity, set in Initialize
     */
    protected Activity _unityPlayerActivity;

    /**
     * Keeps track if this Banner is Hidden from unity.
     */
    private boolean _hidden;

    /**
     * Keeps track of the current banner state (Loaded or not).
     */
    private boolean _loaded;

    /**
     * Keeps track of the current mediation waterfall adapter name.
     */
    private String _mediationAdapterClassName;

    /**
     * Keeps track of banner height in pixels.
     */
    private int _height = -1;

    /**
     * Keeps track of banner width in pixels.
     */
    private int _width = -1;

    /**
     * Reference to Unity's C# IMLAdCallback, something like listener that is used to send info to Unity's C# classes
     */
    private IMLAdCallback _unityListener;

    /**
     * Keeps a reference to a LayoutChangedListener to later remove it, avoiding leaks.
     */
    private View.OnLayoutChangeListener _layoutChangeListener;

    /**
     * Current Custom Banner Horizontal Offset.
     */
    protected int _horizontalOffset;

    /**
     * Current Custom Banner Vertical Offset.
     */
    protected int _verticalOffset;

    /**
     * Current Banner Position. -1 represents a CUSTOM position.
     */
    protected int _positionCode;

    /**
     * Position codes kept in _positionCode and turned into gravity by MLAdmobUtils; CUSTOM uses
     * the offsets as margins, and since the field is never assigned here before a setter, it
     * starts as 0, which is POSITION_TOP.
     */
    protected static final int POSITION_CUSTOM = -1;
    protected static final int POSITION_TOP = 0;
    protected static final int POSITION_BOTTOM = 1;

    /**
     * Tag to log with Android
     */
    protected abstract String GetLogTag();

    /**
     * Implemented on children classes to return the AdSize to be used
     */
    public abstract AdSize GetAdSize();

    /**
     * The activity and callback are stored at once on the calling thread, but the view is created
     * later in a UI-thread runnable, so _adView stays null until that runs; a Load posted
     * afterwards from another thread queues behind it and sees the view.
     */
    public void Initialize(final Activity activity, final String adUnitID, final IMLAdCallback callback, boolean enableAppLifeCycleCallbacks) {
        _unityPlayerActivity = activity;
        _unityListener = callback;
        _unityPlayerActivity.runOnUiThread(() -> {
            // GetAdSize runs here, after the activity field is set, so subclasses may read
            // _unityPlayerActivity to size the banner.
            final AdSize adSize = GetAdSize();
            CreateAdView(adUnitID, adSize);

            _horizontalOffset = 0;

            _verticalOffset = 0;

            // Starting not hidden makes the first successful load call Show by itself.
            _hidden = false;

            // Registering routes resume, pause and destroy of this activity to IronSource and to
            // Destroy through the callbacks at the end of the class.
            if (enableAppLifeCycleCallbacks && activity != null)
                activity.getApplication().registerActivityLifecycleCallbacks(this);
        });
    }

    /**
     * True only between an onAdLoaded and the next onAdFailedToLoad; Show, Hide and Destroy leave
     * it unchanged.
     */
    public boolean IsLoaded() {
        return _loaded;
    }

    public String GetMediationAdapterClassName() {
        return _mediationAdapterClassName;
    }

    /**
     * Without consent, the non-personalised extras are added for both the AdMob adapter and the
     * custom event manager before the request is built on the UI thread.
     */
    public void Load() {
        _unityPlayerActivity.runOnUiThread(() -> {
            AdRequest.Builder adRequest = new AdRequest.Builder();

            if (!MLAdmobMediation.IsConsentGiven()) {
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, MLAdmobMediation.NPA_EXTRAS);
                adRequest.addNetworkExtrasBundle(AdmobCustomEventManager.class, MLAdmobMediation.NPA_EXTRAS);
            }

            _adView.loadAd(adRequest.build());
        });
    }

    /**
     * Here the consent extras are added to the caller's builder on the calling thread, and only
     * building and loading move to the UI thread.
     */
    public void Load(AdRequest.Builder adRequest) {
        if (!MLAdmobMediation.IsConsentGiven())
        {
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, MLAdmobMediation.NPA_EXTRAS);
            adRequest.addNetworkExtrasBundle(AdmobCustomEventManager.class, MLAdmobMediation.NPA_EXTRAS);
        }

        _unityPlayerActivity.runOnUiThread(() -> _adView.loadAd(adRequest.build()));
    }

    /**
     * Show is also called from onAdLoaded, so each load that succeeds while not hidden reports
     * onAdOpened as well as onAdLoaded.
     */
    public void Show() {
        _unityPlayerActivity.runOnUiThread(() -> {
            _hidden = false;

            _adView.setVisibility(View.VISIBLE);

            // UpdatePosition does nothing while _hidden is true, so the flag is cleared first and
            // a position set while hidden is applied here.
            UpdatePosition();

            // Resumes the view that Hide paused.
            _adView.resume();

            if (_unityListener != null) {
                // Each event gets its own thread, and the listener is read again inside it so that
                // a Destroy in between suppresses the call.
                new Thread(() -> {
                    IMLAdCallback listener = _unityListener;
                    if (listener != null)
                        listener.onAdOpened();
                }).start();
            }
        });
    }

    /**
     * GONE takes the banner out of layout, and _hidden also stops onAdLoaded from showing it and
     * stops the layout listener from moving it.
     */
    public void Hide() {
        _unityPlayerActivity.runOnUiThread(() -> {
            _hidden = true;

            _adView.setVisibility(View.GONE);

            _adView.pause();

            if (_unityListener != null) {
                new Thread(() -> {
                    IMLAdCallback listener = _unityListener;
                    if (listener != null)
                        listener.onAdClosed();
                }).start();
            }
        });
    }

    public void SetPositionBottom() {
        SetPosition(POSITION_BOTTOM);
    }

    public void SetPositionTop() {
        SetPosition(POSITION_TOP);
    }

    /**
     * Offsets become the left and top margins in pixels, though GetLayoutParams keeps a safe inset
     * when the offset is smaller.
     */
    public void SetPosition(int horizontalOffset, int verticalOffset) {
        _positionCode = POSITION_CUSTOM;

        _horizontalOffset = horizontalOffset;

        _verticalOffset = verticalOffset;

        UpdatePosition();
    }

    private void SetPosition(int positionCode) {
        _positionCode = positionCode;

        UpdatePosition();
    }

    /**
     * The UI-thread part clears the listener before destroying and detaching the view, while
     * listener removal and lifecycle unregistering run at once on the calling thread.
     */
    public void Destroy() {
        _unityPlayerActivity.runOnUiThread(() -> {
            if (_adView != null) {
                _unityListener = null;

                _adView.destroy();

                ViewParent p = _adView.getParent();

                if (p instanceof ViewGroup)
                    ((ViewGroup) p).removeView(_adView);
            }
        });

        _unityPlayerActivity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(_layoutChangeListener);

        _unityPlayerActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Skipped when the view does not exist yet or the banner is hidden.
     */
    private void UpdatePosition() {
        if (_adView != null && !_hidden) {
            _unityPlayerActivity.runOnUiThread(() -> {
                FrameLayout.LayoutParams layoutParams = GetLayoutParams();
                _adView.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * The view starts GONE, so nothing is visible until Show runs, either directly or after a
     * load.
     */
    private void CreateAdView(String adUnit, final AdSize adSize) {
        _adView = new AdView(_unityPlayerActivity);

        _adView.setBackgroundColor(Color.TRANSPARENT);

        _adView.setAdUnitId(adUnit);

        _adView.setAdSize(adSize);

        _adView.setVisibility(View.GONE);

        // Added over the activity's existing content with params built from the position code
        // current at this point.
        _unityPlayerActivity.addContentView(_adView, GetLayoutParams());

        _adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Recorded for GetMediationAdapterClassName before the success flag is set.
                _mediationAdapterClassName = _adView.getResponseInfo().getMediationAdapterClassName();

                _loaded = true;

                try {
                    // Cached so GetHeightInPixels and GetWidthInPixels return -1 until the first
                    // successful load.
                    _height = adSize.getHeightInPixels(_unityPlayerActivity);
                    _width = adSize.getWidthInPixels(_unityPlayerActivity);

                    // Any exception from sizing or Show is swallowed, so the onAdLoaded notice
                    // below is still sent.
                    if (!_hidden)
                        Show();
                }
                catch (Exception ignore) {}

                if (_unityListener != null) {
                    new Thread(() -> {
                        IMLAdCallback listener = _unityListener;
                        if (listener != null)
                            listener.onAdLoaded();
                    }).start();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Unlike the other events, the failure message goes to the listener on the thread
                // that runs this callback.
                _loaded = false;

                if (_unityListener != null)
                    _unityListener.onAdFailedToLoad(adError.getMessage());
            }

            @Override
            public void onAdOpened() {
                if (_unityListener != null) {
                    new Thread(() -> {
                        IMLAdCallback listener = _unityListener;
                        if (listener != null)
                            listener.onAdOpened();
                    }).start();
                }
            }

            @Override
            public void onAdClosed() {
                if (_unityListener != null) {
                    new Thread(() -> {
                        IMLAdCallback listener = _unityListener;
                        if (listener != null)
                            listener.onAdClosed();
                    }).start();
                }
            }

            @Override
            public void onAdClicked() {
                if (_unityListener != null) {
                    new Thread(() -> {
                        IMLAdCallback listener = _unityListener;
                        if (listener != null)
                            listener.onAdClicked();
                    }).start();
                }
            }

            @Override
            public void onAdImpression() {
                if (_unityListener != null) {
                    new Thread(() -> {
                        IMLAdCallback listener = _unityListener;
                        if (listener != null)
                            listener.onAdImpressionRecorded();
                    }).start();
                }
            }
        });

        _adView.setOnPaidEventListener(value -> {
            if (_unityListener != null) {
                new Thread(() -> {
                    IMLAdCallback listener = _unityListener;
                    if (listener != null)
                        listener.onPaidEvent(value.getPrecisionType(), value.getValueMicros(), value.getCurrencyCode());
                }).start();
            }
        });

        _layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Any edge moving counts, so a shift of the root view triggers repositioning even when
            // its size stays the same.
            boolean sizeChanged = (left != oldLeft || right != oldRight || bottom != oldBottom || top != oldTop);

            if (sizeChanged) {
                if (!_hidden) {
                    UpdatePosition();
                }
            }
        };

        // reposition the banner whenever the root view layout changes
        _unityPlayerActivity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(_layoutChangeListener);
    }

    /**
     * The int pixel value widened to float, or -1 before a load.
     */
    public float GetHeightInPixels() {
        return _height;
    }

    public float GetWidthInPixels() {
        return _width;
    }

    /**
     * Builds wrap-content params. Right and bottom margins always equal the safe insets, and the
     * left and top margins follow the position code. For example, with a left inset of 0, a top
     * inset of 80 and custom offsets (50, 40), the left margin is 50 because 50 >= 0, and the top
     * margin stays 80 because 40 < 80.
     */
    private FrameLayout.LayoutParams GetLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = MLAdmobUtils.GetLayoutGravityForPositionCode(_positionCode);

        MLAdmobUtils.Insets safeInsets = MLAdmobUtils.GetSafeInsets(_unityPlayerActivity);

        int leftMargin = safeInsets.left;

        int topMargin = safeInsets.top;

        layoutParams.bottomMargin = safeInsets.bottom;

        layoutParams.rightMargin = safeInsets.right;

        if (_positionCode == POSITION_CUSTOM) {
            // custom position
            int finalLeftMargin = leftMargin;

            if (_horizontalOffset >= leftMargin)
                finalLeftMargin = _horizontalOffset;

            int finalTopMargin = topMargin;

            if (_verticalOffset >= topMargin)
                finalTopMargin = _verticalOffset;

            layoutParams.leftMargin = finalLeftMargin;

            layoutParams.topMargin = finalTopMargin;
        }
        else {
            // top or bottom
            layoutParams.leftMargin = leftMargin;

            // For the bottom position the top margin stays 0, and the bottom inset set above keeps
            // the banner clear of that edge.
            if (_positionCode == POSITION_TOP)
                layoutParams.topMargin = topMargin;
        }

        return layoutParams;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    /**
     * Empty hook that subclasses can override; it runs after IronSource.onResume for the tracked
     * activity.
     */
    public void ActivityResumedHandler() {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Callbacks arrive for every activity in the application, so only the one passed to
        // Initialize is handled.
        if (activity == _unityPlayerActivity) {
            IronSource.onResume(_unityPlayerActivity);
            ActivityResumedHandler();
        }
    }

    public void ActivityPausedHandler() {}

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == _unityPlayerActivity) {
            IronSource.onPause(_unityPlayerActivity);
            ActivityPausedHandler();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying the tracked activity tears the banner down and unregisters these callbacks.
        if (activity == _unityPlayerActivity)
            Destroy();
    }
}
