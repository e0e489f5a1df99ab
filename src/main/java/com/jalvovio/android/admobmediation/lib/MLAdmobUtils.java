/*
 * Stateless static helpers for ad layout and hashing. They map position codes to Android gravity
 * flags, convert between dp and pixels using the system display density, read display cutout safe
 * insets, look up the stored US privacy string, and produce MD5 hex digests.
 */
package com.jalvovio.android.admobmediation.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MLAdmobUtils {
    /**
     * Mapping: POSITION_CUSTOM and 2 give top-left, 3 top-right, 4 bottom-left, 5 bottom-right and
     * 6 center. POSITION_TOP and POSITION_BOTTOM are centered horizontally. Any other code throws
     * IllegalArgumentException.
     */
    public static int GetLayoutGravityForPositionCode(int positionCode) {
        switch (positionCode) {
            case AMLAdmobBanner.POSITION_CUSTOM:
            case 2:
                return Gravity.TOP | Gravity.LEFT;
            case AMLAdmobBanner.POSITION_TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case AMLAdmobBanner.POSITION_BOTTOM:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 3:
                return Gravity.TOP | Gravity.RIGHT;
            case 4:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 5:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 6:
                return Gravity.CENTER;
        }

        throw new IllegalArgumentException("Attempted to position ad with invalid ad position.");
    }

    /**
     * Uses the system resources' density, so at density 2.0 a width of 100 px becomes 50 dp.
     * ConvertDpToPixel below multiplies instead, so 50 dp gives back 100 px.
     */
    private static float convertPixelsToDp(float px) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / metrics.density;
    }

    static float ConvertDpToPixel(float dp){
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Safe insets in pixels, which stay zero when no cutout information is available.
     */
    public static class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        private Insets() {
        }
    }

    /**
     * Returns all-zero insets below API 28, and when the window, the root insets or the cutout is
     * absent. The root insets are absent, for example, before the decor view is attached.
     */
    public static Insets GetSafeInsets(Activity activity) {
        Insets insets = new Insets();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return insets;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return insets;
        }

        View decorView = window.getDecorView();

        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return insets;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return insets;
        }

        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();

        return insets;
    }

    /**
     * Reads IABUSPrivacy_String from the default shared preferences. It falls back to the built-in
     * default both when the key is missing and when reading throws.
     */
    public static String GetCCPAString(Activity activity)
    {
        String result = "1YNN";
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            result = sharedPreferences.getString("IABUSPrivacy_String", "1YNN");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Hashes the input's bytes in the platform default charset and writes each digest byte as two
     * uppercase hex digits, 32 characters in all. Masking with 0xFF keeps negative bytes from
     * sign-extending, so byte -1 prints as FF. A null input throws NullPointerException.
     */
    public static String MD5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < messageDigest.length; ++i) {
                stringBuilder.append(String.format("%02X", 0xFF & messageDigest[i]));
            }
            return stringBuilder.toString();
        }
        catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
