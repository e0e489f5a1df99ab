// Stand-in for Amazon Publisher Services' AdRegistration (an ad service): keeps the app key and the SDK settings it is given.
package com.amazon.device.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdRegistration {
    public static volatile String appKey;
    public static Context context;
    public static boolean logging, testing;
    public static final Map<String, Object> customAttributes = new HashMap<>();
    public static DTBAdNetworkInfo adNetworkInfo;
    public static String[] mraidVersions;
    public static MRAIDPolicy mraidPolicy;

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Here getInstance only stores the key and context and returns a new object on every call,
     * without starting the SDK as Amazon's class does.
     */
    public static AdRegistration getInstance(String key, Context ctx) {
        appKey = key;
        context = ctx;
        return new AdRegistration();
    }

    public static void enableLogging(boolean on) {
        logging = on;
    }

    public static void enableTesting(boolean on) {
        testing = on;
    }

    public static void addCustomAttribute(String name, Object value) {
        customAttributes.put(name, value);
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    static boolean hasAppKey() {
        return appKey != null && !appKey.isEmpty();
    }
}
