package com.jalvovio.android.nativeplugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Holds the methods to call when managing different native alert components.
 */
public class NativeAlert {

    /**
     * Holds only the most recent alert from either method. A new alert replaces this reference
     * without closing the previous dialog.
     */
    private static AlertDialog openDialog;

    private static class InputAlertViewHolder {
        private final LinearLayout root;
        private final TextView textView;
        private final EditText editText;

        private InputAlertViewHolder(View root) {
            // The inflated layout's root must be a LinearLayout, otherwise this cast throws while
            // the holder is built.
            this.root = (LinearLayout) root;
            this.textView = root.findViewById(R.id.textView);
            this.editText = root.findViewById(R.id.editText);
        }
    }

    /**
     * Prepares and shows an alert dialog to the user. This alert dialog will allow the user to
     * provide a piece of text to the application.
     *
     * @param currentActivity The current activity.
     * @param listener        A listener to the dialog's interactions.
     * @param title           The dialog's title.
     * @param message         The dialog's message.
     * @param hint            The input field's hint text.
     * @param positiveMessage The positive button's message.
     * @param negativeMessage The negative button's message.
     */
    public static void showInput(Activity currentActivity, final IInputAlertResponseListener listener,
                                 String title, String message, String hint, String positiveMessage,
                                 String negativeMessage) {
        // This must run on the UI thread. Unlike NativeRating.showRatingDialog, it does not post
        // itself there.
        final LayoutInflater layoutInflater = LayoutInflater.from(currentActivity);
        // With a null parent, the root's XML layout params are not applied; the dialog provides
        // the container.
        final View view = layoutInflater.inflate(R.layout.input_alert_view, null);
        final InputAlertViewHolder viewHolder = new InputAlertViewHolder(view);

        viewHolder.textView.setText(message);
        viewHolder.editText.setHint(hint);

        final AlertDialog alertDialog = new AlertDialog.Builder(currentActivity)
                .setView(viewHolder.root)
                .setTitle(title)
                .setPositiveButton(positiveMessage, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Cleared on each button press, so closeAlert does not act on a dialog the
                    // user already answered.
                    openDialog = null;

                    if (listener != null)
                        listener.onPositiveResponse(viewHolder.editText.getEditableText().toString());
                })
                .setNegativeButton(negativeMessage, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    openDialog = null;

                    if (listener != null)
                        listener.onNegativeResponse();
                })
                .create();

        openDialog = alertDialog;
        alertDialog.show();
    }

    /**
     * Prepares and shows an alert dialog to the user. This alert dialog will display the provided
     * message and the user will be allowed to choose between the provided responses messages.
     *
     * @param currentActivity    The current activity.
     * @param listener           A listener to the dialog's interactions.
     * @param title              The title displayed in the alert dialog.
     * @param message            The message displayed in the alert dialog.
     * @param positiveMessage    The text to display on the positive button.
     * @param optNegativeMessage The text to display on the negative button.
     * @param optNeutralMessage  The text to display on the neutral button.
     */
    public static void showAlert(Activity currentActivity, final IAlertResponseListener listener,
                                 String title, String message, String positiveMessage,
                                 String optNegativeMessage, String optNeutralMessage) {
        // This must run on the UI thread, as with showInput.
        final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

        builder.setMessage(message)
                .setPositiveButton(positiveMessage, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    openDialog = null;

                    if (listener != null)
                        listener.onPositiveResponse();
                });

        // A null title gives no title. A null optional message leaves that button out, so its
        // listener method is never called.
        if (title != null) {
            builder.setTitle(title);
        }
        if (optNegativeMessage != null) {
            builder.setNegativeButton(optNegativeMessage, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                openDialog = null;

                if (listener != null)
                    listener.onNegativeResponse();
            });
        }
        if (optNeutralMessage != null) {
            builder.setNeutralButton(optNeutralMessage, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                openDialog = null;

                if (listener != null)
                    listener.onNeutralResponse();
            });
        }

        openDialog = builder.create();
        openDialog.show();
    }

    /**
     * Only the tracked dialog is dismissed. No listener method fires and the reference stays set.
     */
    public static void closeAlert() {
        if (openDialog != null)
            openDialog.dismiss();
    }
}
