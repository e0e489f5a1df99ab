/*
 * Defines the error that the full-screen loaders report when asked to show without an ad.
 */
package com.zennovia.admobadapter;

import com.google.android.gms.ads.AdError;

public class A4gErrors {
    public static final AdError A4G_SHOW_NULL_ERROR = new AdError(-10001, "Tried to show a null ad.", "unknown");
}
