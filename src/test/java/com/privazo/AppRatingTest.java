/*
 * Checks AppRating's static rating dialog, which reports each choice to a string sink as JSON
 * holding a button id and a whole star count. The show helper passes id and label pairs for the
 * rate, no and later buttons, the id used for star changes, and a list add as the sink. The single
 * test walks the dialog through a star change, each button, the star reset between shows, closing
 * from code and a later show with new texts, ids and sink.
 */
package com.privazo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvavio.solitaire.TestHost;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {
    private final List<String> sent = new ArrayList<>();

    private AlertDialog show() {
        AppRating.ShowRatingDialog("Rate us", "Enjoying the game?", "rate", "Rate now", "no", "No thanks",
                "later", "Later", "stars", sent::add);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Drains the main looper so messages the dialog posts after the click reach the sink before
     * the asserts.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingDialogSendsEachChoiceToUnity() {
        TestHost.start();
        AlertDialog dialog = show();
        assertEquals("Enjoying the game?", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // The progress layer, index 2 of the bar's layered drawable, is expected to be tinted this
        // yellow through a PorterDuff color filter.
        assertEquals(Color.rgb(255, 204, 0), ((PorterDuffColorFilter) stars.getDrawable(2).getColorFilter()).getColor());

        // 4.2 stars first send a stars message with 4, then the rate click sends rate with 4 as
        // well.
        ratingBar.setRating(4.2f);
        click(dialog, BUTTON_POSITIVE);
        dialog = show();
        // Each new show starts from zero stars, so the no and later messages carry 0.
        assertEquals(0, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0);
        click(dialog, BUTTON_NEGATIVE);
        dialog = show();
        click(dialog, BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("{\"ButtonId\":\"stars\",\"Stars\":4}", "{\"ButtonId\":\"rate\",\"Stars\":4}",
                "{\"ButtonId\":\"no\",\"Stars\":0}", "{\"ButtonId\":\"later\",\"Stars\":0}"), sent);

        dialog = show();
        assertTrue(dialog.isShowing());
        // Closing from code dismisses the dialog and adds nothing to the sink.
        AppRating.CloseRatingDialog();
        assertFalse(dialog.isShowing());

        List<String> other = new ArrayList<>();
        // A show with new texts and ids updates the message and reports only to the new sink, here
        // rate2 with 0 stars.
        AppRating.ShowRatingDialog("Rate us", "Still playing?", "rate2", "Rate now", "no", "No thanks", "later", "Later", "stars", other::add);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Still playing?", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        click(dialog, BUTTON_POSITIVE);
        assertEquals(Arrays.asList("{\"ButtonId\":\"rate2\",\"Stars\":0}"), other);
    }
}
