/*
 * Bottom-anchored banner subclass. It sets the bottom position before the base Initialize builds
 * the view, and sizes the banner to an anchored adaptive size for the screen width. Load adds an
 * Amazon APS bundle to the request when a banner slot is configured and falls back to the plain
 * base load otherwise.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Implementation of AMLAdmobBanner with Adaptative Size Banner, to be displayed at the bottom of the screen.
 * All methods of this class can be safely called from Unity.
 */
public class MLAdmobFooter extends AMLAdmobBanner {
    @Override
    protected String GetLogTag() {
        return "MLAdmobFooter";
    }

    @Override
    public void Initialize(Activity unityPlayerActivity, String adUnit, IMLAdCallback adCallback, boolean enableAppLifeCycleCallbacks) {
        // Must be set before the base Initialize, because CreateAdView lays out the new view with
        // the position code current at that time.
        _positionCode = POSITION_BOTTOM;

        super.Initialize(unityPlayerActivity, adUnit, adCallback, enableAppLifeCycleCallbacks);
    }

    @Override
    public void Load() {
        // A null or empty slot skips APS and uses the base request with only consent extras.
        if (MLAmazonAPSManager.bannerSlot == null || MLAmazonAPSManager.bannerSlot.isEmpty())
            super.Load();
        else {
            try {
                Bundle bundle;

                // Phones get a 320x50 bundle and other devices 728x90, chosen by
                // MLAmazonAPSManager.isPhone.
                if (MLAmazonAPSManager.isPhone)
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(MLAmazonAPSManager.bannerSlot, 320, 50);
                else
                    bundle = DTBAdUtil.createAdMobBannerRequestBundle(MLAmazonAPSManager.bannerSlot, 728, 90);

                AdRequest.Builder requestBuilder = new AdRequest.Builder()
                        .addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle);

                super.Load(requestBuilder);
            }
            catch (Exception ex) {
                // Any exception, whether from building the bundle or from the base Load, falls
                // back to a plain load.
                ex.printStackTrace();

                super.Load();
            }
        }
    }

    /**
     * Width in dp is widthPixels / density. For example, 1080 px at density 2.625 gives 411, which
     * feeds the adaptive size. BANNER is used when there is no activity yet.
     */
    @Override
    public AdSize GetAdSize() {
        if (_unityPlayerActivity != null) {
            Display display = _unityPlayerActivity.getWindowManager().getDefaultDisplay();

            DisplayMetrics outMetrics = new DisplayMetrics();

            display.getMetrics(outMetrics);

            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

            AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_unityPlayerActivity, adWidth);

            // In landscape, an adaptive height under 90 falls back to the fixed BANNER size; in
            // portrait the adaptive size is always kept.
            if (size.getHeight() < 90 && _unityPlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return AdSize.BANNER;
            }
            else {
                return size;
            }
        }

        return AdSize.BANNER;
    }
}
