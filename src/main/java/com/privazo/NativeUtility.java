/*
 * Static helpers for the Unity side: they read and remove private SharedPreferences values,
 * measure the screen in dp, size an adaptive ad banner, report window flags, country code and SDK
 * level, and open a URL in WebViewActivity or the app's store page. All methods except
 * GetDeviceOsVersion go through UnityPlayer.currentActivity, so they need a running Unity
 * activity. Both launchers start activities through a wrapper that logs the call and drops a null
 * intent.
 */
package com.privazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class NativeUtility {

    // SharedPreferences:
    public static void RemovePreferenceData(String preferences, String key) {
        // apply() writes to disk in the background, and removing a key that is not stored changes
        // nothing.
        UnityPlayer.currentActivity.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static boolean HasPreferenceSavedDataForKey(String preferences, String key){
        return UnityPlayer.currentActivity.getSharedPreferences(preferences, Context.MODE_PRIVATE).contains(key);
    }

    public static int GetPreferenceInt(String preferences, String key){
        // A missing key gives 0, so a stored 0 looks the same as no value; use
        // HasPreferenceSavedDataForKey to tell them apart.
        return UnityPlayer.currentActivity.getSharedPreferences(preferences, Context.MODE_PRIVATE).getInt(key,0);
    }

    public static boolean GetPreferenceBool(String preferences, String key){
        return UnityPlayer.currentActivity.getSharedPreferences(preferences, Context.MODE_PRIVATE).getBoolean(key,false);
    }

    public static String GetPreferenceString(String preferences, String key){
        // A missing key gives null rather than an empty string.
        return UnityPlayer.currentActivity.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString(key, null);
    }

    // Screen functions:
    public static float GetScreenWidthInDP(){
        Display display = ((WindowManager) UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The pixel size is divided by the density scale, so 1080 px at density 2.75 gives about
        // 392.7 dp.
        return screenSize.x / outMetrics.density;
    }

    public static float GetScreenHeightInDP(){
        Display display = ((WindowManager) UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.y / outMetrics.density;
    }

    public static int GetAdDefaultHeightInDp() {
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The dp width is cut to an int (1080 / 2.75 = 392.7 becomes 392) and then used to ask for
        // an anchored adaptive banner in the current orientation.
        int adWidth = (int) (widthPixels / density);
        AdSize adMobSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(UnityPlayer.currentActivity, adWidth);
        boolean isLandscape = UnityPlayer.currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Short adaptive banners in landscape fall back to the standard banner height
        if (adMobSize.getHeight() < 90 && isLandscape)
        {
            // In landscape, an adaptive height under 90 is replaced by the fixed banner height (50
            // dp). For example, 60 becomes 50 in landscape but stays 60 in portrait.
            return AdSize.BANNER.getHeight();
        }
        return adMobSize.getHeight();
    }

    public static int GetWindowFlags()
    {
        // Raw WindowManager.LayoutParams flag bits of the current window; the caller tests the
        // bits it needs.
        return UnityPlayer.currentActivity.getWindow().getAttributes().flags;
    }


    public static String GetCountryCode() {
        String countryCode = null;
        try {
            TelephonyManager teleMgr = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country ISO code can be empty when there is no network. Any exception is
            // printed, and the code falls through to the locale fallback.
            countryCode = teleMgr.getNetworkCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == countryCode || 0 == countryCode.length()) {
            // The default locale's region, which can itself be empty.
            countryCode = Locale.getDefault().getCountry();
        }

        // Locale.US keeps upper-casing free of locale-specific rules: "us" becomes "US", and an
        // empty code stays empty.
        return countryCode.toUpperCase(Locale.US);
    }

    public static int GetDeviceOsVersion()
    {
        // The API level as an integer, for example 30 on Android 11.
        return Build.VERSION.SDK_INT;
    }

    // WebView:
    public static final String URL_BUNDLE_KEY = "Url";
    public static final String TITLE_BUNDLE_KEY = "Title";
    public static void OpenUrl(String url, String title) {
        try {
            // WebViewActivity reads the URL and title back by these two keys. The title is added
            // only when it is non-empty, so the page's own title can be used instead.
            Intent intent = new Intent(UnityPlayer.currentActivity, WebViewActivity.class);
            intent.putExtra(URL_BUNDLE_KEY, url);
            if (null != title && 0 != title.length())
                intent.putExtra(TITLE_BUNDLE_KEY, title);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(UnityPlayer.currentActivity, intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Store:
    public static void OpenStore() {
        try {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(UnityPlayer.currentActivity,
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + UnityPlayer.currentActivity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the call, returns without action on a null intent, and otherwise starts the intent from
     * the given activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
