/*
 * Robolectric tests cover NativeLogger's tag fallback, the store-dependent review flow and
 * NativeRating's star dialog. One Recorder class implements both the rating-dialog and review-flow
 * listeners and prefixes each event with its own name, so the shared events list shows which
 * listener heard what, and in which order. The dialog test expects NativeRating to reuse one
 * dialog across shows while sending callbacks to the newest listener, and to produce a dialog
 * owned by a new activity once one is started.
 */
package com.jalvovio.android.nativeplugins;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvavio.solitaire.TestHost;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NativeRatingTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * The name lets a test tell apart listeners passed at different times, while all of them write
     * to the same events list.
     */
    private class Recorder implements IRatingDialogListener, IReviewFlowListener {
        private final String name;

        Recorder(String name) { this.name = name; }
        /**
         * Stars arrive as an int, so a fractional bar rating is reported as a whole number.
         */
        public void onRatingChanged(int rating) { events.add(name + " stars " + rating); }
        public void onNegativeClicked() { events.add(name + " negative"); }
        public void onNeutralClicked() { events.add(name + " neutral"); }
        public void onPositiveClicked(int rating) { events.add(name + " positive " + rating); }
        public void onCancelClicked() { events.add(name + " cancel"); }
        public void onRatingFinished() { events.add(name + " review finished"); }
        public void onRatingError(int errorCode) { events.add(name + " review error " + errorCode); }
        public void onNoAppStoreInstalled() { events.add(name + " no store"); }
    }

    @Before
    public void setUp() {
        // Each test starts a fresh host activity, which owns the dialogs and receives started
        // intents.
        activity = TestHost.start();
    }

    @Test
    public void loggerLogsEachLevelUnderItsTagOrTheDefault() {
        NativeLogger logger = new NativeLogger();
        logger.v("Game", "v");
        logger.d(null, "d");
        logger.i("", "i");
        logger.w("Game", "w");
        logger.e("Game", "e");
        logger.wtf(null, "wtf");
        List<String> logged = ShadowLog.getLogs().stream()
                .filter(item -> item.tag.equals("Game") || item.tag.equals("NativePlugins"))
                .map(item -> item.type + " " + item.tag + " " + item.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList(Log.VERBOSE + " Game v", Log.DEBUG + " NativePlugins d", Log.INFO + " NativePlugins i",
                Log.WARN + " Game w", Log.ERROR + " Game e", Log.ASSERT + " NativePlugins wtf"), logged);
    }

    @Test
    public void reviewFlowRunsOnlyWithThePlayStore() {
        // With no store package installed, the first flow reports the missing store; once the
        // package is added, the second flow ends with review finished and no error.
        NativeRating.launchReviewFlow(activity, new Recorder("a"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getPackageManager()).installPackage(TestHost.packageInfo("com.android.vending"));
        NativeRating.launchReviewFlow(activity, new Recorder("b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a no store", "b review finished"), events);
    }

    /**
     * Fixed texts and labels; only the listener changes between calls.
     */
    private AlertDialog show(Recorder listener) {
        NativeRating.showRatingDialog(activity, "Rate us", "Enjoying the game?", "Rate", "No", "Later", listener);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingDialogReportsStarsAndButtonsToTheLatestListener() {
        AlertDialog dialog = show(new Recorder("first"));
        assertEquals("Enjoying the game?", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3.6f);
        click(dialog, BUTTON_POSITIVE);

        Recorder second = new Recorder("second");
        // Showing again returns the same dialog object, yet the later callbacks go to the second
        // recorder only.
        assertSame(dialog, show(second));
        click(dialog, BUTTON_NEGATIVE);
        show(second);
        click(dialog, BUTTON_NEUTRAL);
        show(second);
        // Closing from code dismisses the dialog without any callback, so no cancel event is
        // recorded.
        NativeRating.closeRatingDialog();
        assertFalse(dialog.isShowing());
        // After a new activity starts, the next show is expected to yield a dialog whose owner is
        // that activity.
        activity = TestHost.start();
        assertSame(activity, show(second).getOwnerActivity());
        // Expected sequence: the first recorder's star change and positive click, then the
        // second's negative and neutral; the closed show and the final show add nothing.
        assertEquals(Arrays.asList("first stars 4", "first positive 4", "second negative", "second neutral"), events);
    }
}
