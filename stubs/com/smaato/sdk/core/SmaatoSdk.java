// Stand-in for Smaato's SmaatoSdk (a mediated ad network): keeps the publisher id it was initialized with.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    public static String publisherId;

    public static void init(Application application, String id) {
        publisherId = id;
    }
}
