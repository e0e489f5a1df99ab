/*
 * Robolectric tests drive NativeAlert's plain and text-input dialogs from a started host activity
 * and check which listener callback each button reaches. Both listeners append a tag to one shared
 * responses list, so each test asserts the whole sequence of callbacks in the order they happened.
 * The click helper takes the dialog shown last, presses one of its buttons and drains the main
 * looper, so callbacks posted to the main thread are recorded before anything is asserted.
 */
package com.jalvovio.android.nativeplugins;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.solitaire.TestHost;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAlertTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> responses = new ArrayList<>();
    private Activity activity;

    private final IAlertResponseListener alertListener = new IAlertResponseListener() {
        public void onPositiveResponse() { responses.add("positive"); }
        public void onNegativeResponse() { responses.add("negative"); }
        public void onNeutralResponse() { responses.add("neutral"); }
    };

    private final IInputAlertResponseListener inputListener = new IInputAlertResponseListener() {
        public void onPositiveResponse(String text) { responses.add("input " + text); }
        public void onNegativeResponse() { responses.add("input cancelled"); }
    };

    @Before
    public void setUp() {
        // Each test gets a newly started host activity to own the dialogs.
        activity = TestHost.start();
    }

    /**
     * Acts only on the dialog shown last, so a dialog must be shown before each call; it also
     * asserts that the button dismissed that dialog.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs work queued on the main thread, so a listener call posted by the click lands in
        // responses before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachAlertButtonReachesItsResponse() {
        // A fresh alert is shown for each button because every click dismisses the dialog; the
        // loop order fixes the expected list below.
        for (int button : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL}) {
            NativeAlert.showAlert(activity, alertListener, "Quit?", "Leave the game?", "Yes", "No", "Later");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
            assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
            click(button);
        }
        assertEquals(Arrays.asList("positive", "negative", "neutral"), responses);
    }

    @Test
    public void optionalButtonsAreAbsentWithoutLabels() {
        // A null title and null negative and neutral labels leave only the positive button laid
        // out; the other two are expected to be GONE.
        NativeAlert.showAlert(activity, alertListener, null, "Saved", "OK", null, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void inputAlertHandsOverTheTypedText() {
        NativeAlert.showInput(activity, inputListener, "Name", "Your name", "Player", "OK", "Cancel");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is expected in the layout's textView, and the third argument becomes the
        // field's hint rather than its text.
        assertEquals("Your name", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        EditText editText = dialog.findViewById(R.id.editText);
        assertEquals("Player", editText.getHint().toString());
        // The typed text, not the hint, is what the positive callback receives.
        editText.setText("Ann");
        click(BUTTON_POSITIVE);

        // A second dialog checks the cancel path, whose callback takes no text.
        NativeAlert.showInput(activity, inputListener, "Name", "Your name", "Player", "OK", "Cancel");
        click(BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("input Ann", "input cancelled"), responses);
    }

    @Test
    public void closeAlertDismissesTheOpenDialog() {
        NativeAlert.showAlert(activity, alertListener, "Title", "Message", "OK", null, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing from code dismisses the dialog without calling any listener method, so responses
        // stays empty.
        NativeAlert.closeAlert();
        assertFalse(dialog.isShowing());
        assertTrue(responses.isEmpty());
    }
}
