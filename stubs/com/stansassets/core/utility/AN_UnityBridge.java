// Stand-in for Stan's Assets' AN_UnityBridge: the activity handed over by the host, and results sent to Unity as Gson JSON.
package com.stansassets.core.utility;

import android.app.Activity;

import com.google.gson.Gson;
import com.stansassets.core.interfaces.AN_CallbackJsonHandler;

public class AN_UnityBridge {
    public static Activity currentActivity;

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static void sendCallback(AN_CallbackJsonHandler callback, Object result) {
        callback.OnResult(toJson(result));
    }
}
