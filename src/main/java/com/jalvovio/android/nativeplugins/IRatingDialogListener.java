package com.jalvovio.android.nativeplugins;

/**
 * The callbacks that get invoked whenever the user takes an action on a rating dialog.
 */
public interface IRatingDialogListener {

    /**
     * Ratings arrive rounded to whole stars by Math.round.
     */
    void onRatingChanged(int rating);

    void onNegativeClicked();

    void onNeutralClicked();

    void onPositiveClicked(int rating);

    void onCancelClicked();
}
