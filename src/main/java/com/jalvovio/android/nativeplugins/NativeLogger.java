/*
 * Forwards messages to Android's Log at verbose, debug, info, warning, error and wtf levels. Each
 * level has a one-argument form that logs under the fixed tag "NativePlugins" and a two-argument
 * form that takes a caller's tag. The methods keep no state, so any instance can be used.
 */
package com.jalvovio.android.nativeplugins;

import android.util.Log;

/**
 * Holds the methods to call when managing logs.
 */
public class NativeLogger {

    public void v(String message) {
        Log.v("NativePlugins", message);
    }

    public void v(String tag, String message) {
        // A null or empty tag falls back to the default-tag form, so v(null, "x") logs "x" under
        // "NativePlugins".
        if (tag == null || tag.equals("")) {
            v(message);

            // Returning here keeps the message from being logged a second time under the empty
            // tag.
            return;
        }

        Log.v(tag, message);
    }

    public void d(String message) {
        Log.d("NativePlugins", message);
    }

    public void d(String tag, String message) {
        if (tag == null || tag.equals("")) {
            d(message);

            return;
        }

        Log.d(tag, message);
    }

    public void i(String message) {
        Log.i("NativePlugins", message);
    }

    public void i(String tag, String message) {
        if (tag == null || tag.equals("")) {
            i(message);

            return;
        }

        Log.i(tag, message);
    }

    public void w(String message) {
        Log.w("NativePlugins", message);
    }

    public void w(String tag, String message) {
        if (tag == null || tag.equals("")) {
            w(message);

            return;
        }

        Log.w(tag, message);
    }

    public void e(String message) {
        Log.e("NativePlugins", message);
    }

    public void e(String tag, String message) {
        if (tag == null || tag.equals("")) {
            e(message);

            return;
        }

        Log.e(tag, message);
    }

    public void wtf(String message) {
        Log.wtf("NativePlugins", message);
    }

    public void wtf(String tag, String message) {
        // Same fallback as the other levels: a null or empty tag goes to the "NativePlugins" tag.
        if (tag == null || tag.equals("")) {
            wtf(message);

            return;
        }

        Log.wtf(tag, message);
    }
}
