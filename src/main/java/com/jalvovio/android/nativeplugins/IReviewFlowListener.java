package com.jalvovio.android.nativeplugins;

/**
 * The callbacks that get invoked when or after trying to show an in-app review flow.
 */
public interface IReviewFlowListener {

    void onRatingFinished();

    /**
     * Never receives -1; that code triggers onNoAppStoreInstalled instead.
     */
    void onRatingError(int errorCode);

    void onNoAppStoreInstalled();
}
