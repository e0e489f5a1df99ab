package com.jalvovio.android.nativeplugins;

/**
 * The callbacks that get invoked whenever the user takes an action on an input alert.
 */
public interface IInputAlertResponseListener {

    /**
     * Receives the input field's text as it was at click time.
     */
    void onPositiveResponse(String text);

    void onNegativeResponse();
}
