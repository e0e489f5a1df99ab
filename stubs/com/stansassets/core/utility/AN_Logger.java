// Stand-in for Stan's Assets' AN_Logger: logs to android.util.Log.
package com.stansassets.core.utility;

import android.util.Log;

public class AN_Logger {
    private static final String TAG = "AndroidNative";

    public static void Log(String message) {
        Log.d(TAG, message);
    }

    public static void LogError(String message) {
        Log.e(TAG, message);
    }
}
