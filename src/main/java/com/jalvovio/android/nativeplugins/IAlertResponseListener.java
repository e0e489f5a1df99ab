/*
 * Callbacks for the positive, negative and neutral buttons of a native alert.
 */
package com.jalvovio.android.nativeplugins;

public interface IAlertResponseListener {
    void onPositiveResponse();

    void onNegativeResponse();

    void onNeutralResponse();
}
