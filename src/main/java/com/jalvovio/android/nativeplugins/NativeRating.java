package com.jalvovio.android.nativeplugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Holds the methods to call when using Native Rating.
 */
public class NativeRating {

    /**
     * ListenerProxy clears this whenever the user presses a button or cancels, so it only refers
     * to a dialog not yet answered.
     */
    private static AlertDialog openDialog;

    /**
     * Launches a simple in-app review flow and attempts to handle any exceptions thrown by the flow.
     *
     * @param currentActivity The current activity where the in-app review flow was requested.
     * @param listener        A listener to the in-app review flow's interactions.
     */
    public static void launchReviewFlow(Activity currentActivity, final IReviewFlowListener listener) {
        // A new ReviewManager is created on every call; none is kept between requests.
        final ReviewManager manager = ReviewManagerFactory.create(currentActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        // The complete listener fires for both success and failure, so both branches are handled
        // here.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(currentActivity, reviewInfo);
                // flowTask is not inspected. The listener learns only that the flow ended, not how
                // it ended.
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished.
                    if (listener != null)
                        listener.onRatingFinished();
                });
            } else {
                final ReviewException exception = (ReviewException) task.getException();

                // With no exception, the method returns without calling the listener, so the
                // caller gets no callback at all.
                if (exception == null) {
                    Log.w("NativePlugins", "launchReviewFlow: Exception was thrown, but was also null");

                    return;
                }

                // Any code other than -1 is passed through unchanged. Case -1 has no break and is
                // last; add one if cases are placed after it.
                switch (exception.getErrorCode()) {
                    default:
                        if (listener != null)
                            listener.onRatingError(exception.getErrorCode());
                        break;

                    case -1:
                        // Error code -1: no app store available for the review flow.
                        if (listener != null)
                            listener.onNoAppStoreInstalled();
                }
            }
        });
    }

    /**
     * Prepares and shows a rating dialog to the user. This rating dialog will display the provided
     * message, indicate a rating number and provide three responses to choose for. Whenever the user
     * selects an option, update, positive, negative, neutral or cancel, the rating can be accessed
     * to consider the results submitted.
     *
     * @param currentActivity    The current activity.
     * @param title              The title that will be displayed in the rating dialog.
     * @param message            The message that will be display in the rating dialog.
     * @param positiveMessage    The text that will be displayed as the positive button in the rating dialog.
     * @param optNegativeMessage The text that will be displayed as the negative button in the rating dialog.
     * @param optNeutralMessage  The text that will be displayed as the neutral button in the rating dialog.
     * @param listener           The listener that will be notified whenever the user makes a selection.
     */
    public static void showRatingDialog(Activity currentActivity,
                                        String title, String message, String positiveMessage,
                                        String optNegativeMessage, String optNeutralMessage,
                                        IRatingDialogListener listener) {
        // Creation and show are posted to the UI thread, so this may be called from any thread. It
        // returns before the dialog appears.
        currentActivity.runOnUiThread(() -> {
            try {
                // The proxy clears openDialog before forwarding each answer. Because the factory
                // keeps only one listener, the newest call's listener receives events.
                openDialog = RatingDialogFactory.create(currentActivity,
                        title, message, positiveMessage, optNegativeMessage,
                        optNeutralMessage, new ListenerProxy(listener));

                openDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onCancelClicked();
            }
        });
    }

    /**
     * This notifies no listener, because the factory reacts only to buttons and cancel, and
     * openDialog keeps its reference.
     */
    public static void closeRatingDialog() {
        if (openDialog != null)
            openDialog.dismiss();
    }

    /**
     * Forwards to the wrapped listener, which may be null, after clearing openDialog on every
     * final answer.
     */
    private static class ListenerProxy implements IRatingDialogListener {
        private final IRatingDialogListener listener;

        private ListenerProxy(IRatingDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRatingChanged(int rating) {
            if (listener != null)
                listener.onRatingChanged(rating);
        }

        @Override
        public void onNegativeClicked() {
            openDialog = null;

            if (listener != null)
                listener.onNegativeClicked();
        }

        @Override
        public void onNeutralClicked() {
            openDialog = null;

            if (listener != null)
                listener.onNeutralClicked();
        }

        @Override
        public void onPositiveClicked(int rating) {
            openDialog = null;

            if (listener != null)
                listener.onPositiveClicked(rating);
        }

        @Override
        public void onCancelClicked() {
            openDialog = null;

            if (listener != null)
                listener.onCancelClicked();
        }
    }
}
