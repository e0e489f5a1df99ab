/*
 * Lets callers subscribe to the activity results of a proxy activity.
 */
package com.privazo;

import com.stansassets.core.interfaces.AN_ActivityResultCallback;

public interface IProxyActivity {
    void AddActivityResultListener(AN_ActivityResultCallback listener);
}
