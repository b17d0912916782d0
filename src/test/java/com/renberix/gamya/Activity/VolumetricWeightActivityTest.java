/*
 * Tests the volumetric weight screen, which sums pieces entered through a dialog into volume,
 * volumetric weight and actual weight, and returns them as a result. setUp stores volumetric
 * details with a 5000 denominator, and open() starts the screen for a booking with a given total
 * piece count. The helpers drive the piece dialog, the row-operations dialog and confirmations
 * through ShadowDialog's latest dialog, so each must be called while the right dialog is the
 * newest. totals() reads the three figures as one space-separated string.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Model.Common.Intent.Intent_Booking;
import com.renberix.gamya.Model.Common.SharedPreferences.VolumetricDetails;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VolumetricWeightActivityTest {

    private App app;

    @Before
    public void setUp() {
        // The stored 5000 appears in the screen's denominator field, as the first test checks.
        app = TestHost.setUp();
        // as booking leaves it after the contract lookup
        app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).edit()
                .putString(app.VOLUMETRIC_DETAILS, new Gson().toJson(new VolumetricDetails(1, 5000))).commit();
    }

    private VolumetricWeightActivity open(String totalPieces) {
        Intent intent = new Intent(app, VolumetricWeightActivity.class);
        // The fourth booking argument is the total piece count, which the screen shows in its
        // total pieces field.
        intent.putExtra(app.BOOKING_OBJ, new Intent_Booking("201", "1", "1", totalPieces, "13"));
        return Robolectric.buildActivity(VolumetricWeightActivity.class, intent).setup().get();
    }

    /** Fills the open piece dialog and taps its add button. */
    private static void piece(String count, String length, String breadth, String height, String kg) {
        // Works on the newest dialog, so it can also refill a dialog left open after a validation
        // message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_no_of_pieces_dialog_piece_details)).setText(count);
        ((EditText) dialog.findViewById(R.id.edt_length_dialog_piece_details)).setText(length);
        ((EditText) dialog.findViewById(R.id.edt_breadth_dialog_piece_details)).setText(breadth);
        ((EditText) dialog.findViewById(R.id.edt_height_dialog_piece_details)).setText(height);
        ((EditText) dialog.findViewById(R.id.edt_act_wgt_dialog_piece_details)).setText(kg);
        dialog.findViewById(R.id.btn_add_vol_weight_dialog_piece_details).performClick();
        TestHost.idle();
    }

    private static void add(Activity activity, String count, String length, String breadth, String height, String kg) {
        // The floating button opens the piece dialog that piece() then fills.
        activity.findViewById(R.id.fab_volumetric_weight).performClick();
        TestHost.idle();
        piece(count, length, breadth, height, kg);
    }

    /** Taps a table row and one button of the row-operations dialog (positive: edit, negative: delete). */
    private static void rowAction(Activity activity, int row, int button) {
        ((TableLayout) activity.findViewById(R.id.tableLayout_activity_volumetric_weight)).getChildAt(row).performClick();
        TestHost.idle();
        press(button);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestHost.idle();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Volume, volumetric weight and actual weight as shown. */
    private static String totals(Activity activity) {
        return text(activity, R.id.txt_volume_activity_volumetric_weight) + " "
                + text(activity, R.id.txt_vol_wgt_activity_volumetric_weight) + " "
                + text(activity, R.id.txt_act_wgt_activity_volumetric_weight);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // A depth-first search that is true once any TextView under view shows exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void piecesAddedEditedAndDeletedGiveTheWeightsReturned() {
        VolumetricWeightActivity screen = open("5");
        assertEquals("5000", text(screen, R.id.edt_vol_denominator_activity_volumetric_weight));
        // Breadth is left empty, so the dialog stays open with the enter-breadth message.
        add(screen, "2", "10", "", "30", "1.5");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestHost.await("the breadth message", () -> {
            // Each poll moves the main looper clock on by 50 ms so that delayed posts get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shows(dialog, screen.getString(R.string.enter_breadth));
        });
        // The same dialog, still the newest, is refilled with a breadth of 20.
        piece("2", "10", "20", "30", "1.5");
        // 2 x 6000 cm3 / 5000 = 2.4 kg by volume; 2 x 1.5 kg actual
        assertEquals("12000 2.4 3", totals(screen));
        // Three pieces of 40 x 40 x 40 add 192000 cm3, making 204000 in all; 204000 / 5000 = 40.8,
        // and actual weight is 3 + 3 x 2 = 9.
        add(screen, "3", "40", "40", "40", "2");
        assertEquals("204000 40.8 9", totals(screen));

        // Editing row 2 to height 20 gives 3 x 32000 = 96000, plus 12000 makes 108000, and 108000
        // / 5000 = 21.6. The total pieces field stays 5.
        rowAction(screen, 2, DialogInterface.BUTTON_POSITIVE);
        piece("3", "40", "40", "20", "2");
        assertEquals("108000 21.6 9", totals(screen));
        assertEquals("5", text(screen, R.id.edt_tot_no_of_pieces_activity_volumetric_weight));

        // Deleting row 1 needs a second confirmation, leaving 96000 cm3, 19.2 and 6.
        rowAction(screen, 1, DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("96000 19.2 6", totals(screen));

        // three pieces in the grid against five: leaving asks to change the total
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Pieces added : 3 . Total pieces entered : 5 . Change the total pieces to : 3", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // The extras carry the shown figures and the new total of 3. The list holds one entry per
        // row, with the volume of a single piece, 40 x 40 x 20 = 32000, not multiplied by its
        // count.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("19.2", result.getStringExtra(app.VOLUMETRIC_WEIGHT));
        assertEquals("6", result.getStringExtra(app.ACTUAL_WEIGHT));
        assertEquals("3", result.getStringExtra(app.NO_OF_PIECES));
        ArrayList<ObjInsertPiecDetails> pieces = result.getParcelableArrayListExtra(app.PIECES_LIST);
        assertEquals(1, pieces.size());
        assertEquals("32000.0", pieces.get(0).getVolume());
    }

    @Test
    public void anEmptyDenominatorGivesNoVolumetricWeight() {
        VolumetricWeightActivity screen = open("2");
        ((EditText) screen.findViewById(R.id.edt_vol_denominator_activity_volumetric_weight)).setText("");
        add(screen, "2", "10", "20", "30", "1.5");
        // Volume is still summed while volumetric weight shows 0.
        assertEquals("12000 0 3", totals(screen));
        // The piece count already matches the total of 2, so back returns RESULT_OK at once, with
        // no question.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra(app.VOLUMETRIC_WEIGHT));
    }

    @Test
    public void goingPastTheTotalAsksFirstAndNoOrBackChangeNothing() {
        VolumetricWeightActivity screen = open("2");
        // Two pieces of 1000 cm3 fill the total of 2, so another tap on the floating button shows
        // the exceeded message.
        add(screen, "2", "10", "10", "10", "1");
        screen.findViewById(R.id.fab_volumetric_weight).performClick();
        TestHost.await("the full grid message", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return TestHost.texts(screen).contains(screen.getString(R.string.no_of_pieces_exceeded));
        });

        // Back on the delete confirmation dismisses it, and the table keeps its two children, so
        // the row survives.
        rowAction(screen, 1, DialogInterface.BUTTON_NEGATIVE);
        Dialog question = ShadowDialog.getLatestDialog();
        question.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestHost.idle();
        assertFalse(question.isShowing());
        assertEquals(2, ((TableLayout) screen.findViewById(R.id.tableLayout_activity_volumetric_weight)).getChildCount());

        // Editing the row to 3 pieces asks to raise the total. Choosing no and then cancelling the
        // edit dialog leaves the row as it was.
        rowAction(screen, 1, DialogInterface.BUTTON_POSITIVE);
        Dialog edit = ShadowDialog.getLatestDialog();
        piece("3", "10", "10", "20", "1");
        assertEquals("Pieces added : 3 . Total pieces entered : 2 . Change the total pieces to : 3", message());
        press(DialogInterface.BUTTON_NEGATIVE);
        edit.findViewById(R.id.btn_cancle_dialog_piece_details).performClick();
        TestHost.idle();

        // The result keeps 2 pieces and height 10, with 2 x 1000 / 5000 = 0.4 kg.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("2", result.getStringExtra(app.NO_OF_PIECES));
        assertEquals("0.4", result.getStringExtra(app.VOLUMETRIC_WEIGHT));
        ArrayList<ObjInsertPiecDetails> pieces = result.getParcelableArrayListExtra(app.PIECES_LIST);
        assertEquals("10", pieces.get(0).getPieceHeight());
    }
}
