package com.jalvovio.android.nativeplugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * A factory class responsible for making rating dialogs.
 */
public class RatingDialogFactory {

    private static IRatingDialogListener listener;
    /**
     * Starts at 0 and survives between showings along with the cached dialog. A positive click
     * reports the last value set, even if the bar was not touched this time.
     */
    private static int rating;
    private static AlertDialog ratingDialog;

    private static class RatingDialogViewHolder {
        private final LinearLayout root;
        private final TextView textView;
        private final RatingBar ratingBar;

        private RatingDialogViewHolder(View root) {
            this.root = (LinearLayout) root;
            this.textView = root.findViewById(R.id.textView);
            this.ratingBar = root.findViewById(R.id.ratingBar);
        }
    }

    /**
     * Creates a rating dialog with the specified properties. This rating dialog will be cached. If
     * and when a initial creation is made, the consecutive calls to this method will simply return
     * the cached dialog, unless they come from another activity.
     * <p>
     * You may only provide one rating dialog listener. This means that whenever this method is
     * called, the previous listener will be overridden.
     *
     * @param currentActivity    The activity that will display the dialog.
     * @param title              The title that will be displayed on the dialog.
     * @param message            The message that will be displayed on the dialog.
     * @param positiveMessage    The message that will be displayed on the positive button.
     * @param optNegativeMessage The message that will be displayed on the negative button.
     * @param optNeutralMessage  The message that will be displayed on the neutral button.
     * @param listener           The listener that will be notified of the rating dialog's interactions.
     * @return Will return the rating dialog that was created or cached by this method.
     */
    public static AlertDialog create(Activity currentActivity, String title, String message,
                                     String positiveMessage, String optNegativeMessage,
                                     String optNeutralMessage, IRatingDialogListener listener) {
        // Replaced on every call, even when the cached dialog is returned.
        RatingDialogFactory.listener = listener;

        // The dialog is rebuilt only when none is cached or the activity changed. Otherwise the
        // title, message and button texts from this call are ignored.
        if (ratingDialog == null || ratingDialog.getOwnerActivity() != currentActivity) {
            final LayoutInflater layoutInflater = LayoutInflater.from(currentActivity);
            final View view = layoutInflater.inflate(R.layout.app_rating_activity, null);
            final RatingDialogViewHolder viewHolder = new RatingDialogViewHolder(view);

            viewHolder.textView.setText(message);
            viewHolder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                // Math.round rounds half up, for example 3.5 stars becomes 4 and 2.4 becomes 2.
                final int roundedRating = Math.round(rating);

                RatingDialogFactory.rating = roundedRating;

                // Handlers read the static listener at event time, so a cached dialog reaches the
                // listener from the latest create call.
                if (RatingDialogFactory.listener != null)
                    RatingDialogFactory.listener.onRatingChanged(roundedRating);
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity)
                    .setTitle(title)
                    .setView(viewHolder.root)
                    .setPositiveButton(positiveMessage, (dialog, which) -> {
                        dialog.dismiss();

                        if (RatingDialogFactory.listener != null)
                            RatingDialogFactory.listener.onPositiveClicked(rating);
                    })
                    .setOnCancelListener(dialog -> {
                        dialog.dismiss();

                        if (RatingDialogFactory.listener != null)
                            RatingDialogFactory.listener.onCancelClicked();
                    })
                    .setCancelable(false);

            // These buttons are set even for null texts; AlertDialog hides a button whose text is
            // empty.
            builder.setNegativeButton(optNegativeMessage, (dialog, which) -> {
                dialog.dismiss();

                if (RatingDialogFactory.listener != null)
                    RatingDialogFactory.listener.onNegativeClicked();
            });

            builder.setNeutralButton(optNeutralMessage, (dialog, which) -> {
                dialog.dismiss();

                if (RatingDialogFactory.listener != null)
                    RatingDialogFactory.listener.onNeutralClicked();
            });

            ratingDialog = builder.create();
            // The owner activity is recorded so the check above can detect a change of activity.
            ratingDialog.setOwnerActivity(currentActivity);
        }

        return ratingDialog;
    }
}
