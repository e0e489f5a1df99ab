// Stand-in for Google Mobile Ads' MobileAds (an ad service): initializes the app's mediation adapters, keeps the request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    // the app's mediation set-up: the SDK's own network and the custom-event adapter
    private static final String[] ADAPTERS = { "com.google.ads.mediation.admob.AdMobAdapter", "com.zennovia.admobadapter.AdmobCustomEventManager" };
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> statuses = new LinkedHashMap<>();
            for (String name : ADAPTERS) {
                long start = System.nanoTime();
                InitializationCompleteCallback done = new InitializationCompleteCallback() {
                    @Override
                    public void onInitializationSucceeded() {
                        // Success is kept only as an empty description; the real AdapterStatus
                        // also carries a ready or not-ready state.
                        onInitializationFailed("");
                    }

                    @Override
                    public void onInitializationFailed(String error) {
                        statuses.put(name, new AdapterStatus(error, (int) ((System.nanoTime() - start) / 1000000)));
                        if (statuses.size() == ADAPTERS.length)
                            listener.onInitializationComplete(new InitializationStatus(statuses));
                    }
                };
                try {
                    Object adapter = Class.forName(name).newInstance();
                    if (adapter instanceof Adapter)
                        ((Adapter) adapter).initialize(context, done, new ArrayList<>());
                    else
                        done.onInitializationSucceeded();
                } catch (ReflectiveOperationException e) {
                    done.onInitializationFailed(e.toString());
                }
            }
        });
    }

    public static VersionInfo getVersion() {
        // This version is fixed, whatever SDK the app links; the real call reports the linked
        // version.
        return new VersionInfo(23, 6, 0);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        // Nothing opens, and the listener is called at once; the real inspector calls back when
        // the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(requestConfiguration.getTestDeviceIds().isEmpty()
                ? new AdInspectorError(2, "Ad inspector cannot be opened because the device is not in test mode.", ERROR_DOMAIN) : null));
    }
}
