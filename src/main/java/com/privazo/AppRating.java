/*
 * Shows a star-rating dialog over the Unity activity and reports each outcome to a callback as a
 * RatingDialogCloseInfo holding a button id and a star count. ShowRatingDialog builds the dialog
 * on the UI thread and keeps it in a static field, building a new one unless the stored dialog is
 * still showing. Star changes, button presses, cancels and build failures all go through OnClick,
 * which sends the result over AN_UnityBridge. CloseRatingDialog dismisses the stored dialog.
 */
package com.privazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stansassets.core.interfaces.AN_CallbackJsonHandler;
import com.stansassets.core.utility.AN_UnityBridge;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

public class AppRating {

    //--------------------------------------
    //  Variables
    //--------------------------------------

    private static int selectedStars;
    /**
     * Holds the last dialog built; it is reused only while it is showing, and otherwise it is
     * replaced on the next ShowRatingDialog.
     */
    private static AlertDialog ratingDialog;

    /**
     * Payload sent to the callback; Stars is 0 for the buttons that carry no rating.
     */
    public static class RatingDialogCloseInfo {
        public String ButtonId;
        public int Stars;
    }

    //--------------------------------------
    //  Public Methods
    //--------------------------------------

    public static void ShowRatingDialog(final String title, final String message, final String rateNowButtonId, final String rateNowButton, final String noThanksButtonId, final String noThanksButton, final String laterButtonId, final String laterButton, final String onStarsButtonId, final AN_CallbackJsonHandler callback) {
        final Activity activity = UnityPlayer.currentActivity;

        // Dialog work has to run on the UI thread, so the whole build and show happens inside this
        // Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset on every call, including when a dialog that is already showing is
                    // reused, so Rate Now reports 0 until a star is touched again.
                    selectedStars = 0;

                    // A dialog already on screen is shown again rather than stacked; its listeners
                    // still hold the callback and ids from the call that built it.
                    if (ratingDialog == null || !ratingDialog.isShowing()) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
                        final View view = layoutInflater.inflate(R.layout.rating, null);

                        TextView textView = view.findViewById(R.id.text_content);
                        textView.setText(message);

                        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float numStars, boolean fromUser) {
                                // Each change is reported at once under onStarsButtonId and also
                                // kept for Rate Now; for example, 3.5 is rounded to 4.
                                selectedStars = ConvertStars(numStars);
                                OnClick(callback, onStarsButtonId, selectedStars);
                            }
                        });

                        int colour = Color.rgb(255, 204, 0);
                        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                        // Only layers 1 and 2 of the progress drawable get the yellow tint, and
                        // layer 0 keeps its own colour.
                        stars.getDrawable(1).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                        stars.getDrawable(2).setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);


                        alertDialogBuilder.setTitle(title);
                        alertDialogBuilder.setView(view);

                        alertDialogBuilder.setNegativeButton(noThanksButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                OnClick(callback, noThanksButtonId);
                            }
                        });


                        alertDialogBuilder.setNeutralButton(laterButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                OnClick(callback, laterButtonId);
                            }
                        });

                        alertDialogBuilder.setPositiveButton(rateNowButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                OnClick(callback, rateNowButtonId, selectedStars);
                            }
                        });

                        // A cancel is reported with the later id, the same as the neutral button.
                        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                OnClick(callback, laterButtonId);
                            }
                        });

                        // Back press and outside touch do not cancel it, so one of the buttons
                        // normally closes the dialog.
                        alertDialogBuilder.setCancelable(false);
                        ratingDialog = alertDialogBuilder.create();
                    }

                    ratingDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure while building or showing the dialog still reports the later id,
                    // so the caller gets a result even then.
                    OnClick(callback, laterButtonId);
                }
            }
        });
    }

    /**
     * Sends no callback and keeps the field set; the next ShowRatingDialog finds the dialog not
     * showing and builds a new one.
     */
    public static void CloseRatingDialog() {
        if (ratingDialog != null)
            ratingDialog.dismiss();
    }

    private static int ConvertStars(float numStars) {
        // Math.round rounds half up: 2.5 becomes 3 and 2.4 becomes 2.
        return Math.round(numStars);
    }

    private static void OnClick(final AN_CallbackJsonHandler callback, String buttonId) {
        // Buttons without a rating send 0 stars.
        OnClick(callback, buttonId, 0);
    }

    private static void OnClick(final AN_CallbackJsonHandler callback, String buttonId, int stars) {
        RatingDialogCloseInfo result = new RatingDialogCloseInfo();
        result.ButtonId = buttonId;
        result.Stars = stars;

        AN_UnityBridge.sendCallback(callback, result);
    }
}
