/*
 * Static helpers for the app's screens. The dialog methods all end in showAlert, which builds a
 * single OK-button AlertDialog. The consignment variants first put the number above the message
 * through withConsignmentNo, and attach an OK action that either finishes the screen or calls
 * back. The rest crossfade two views, hide the keyboard, and join, pick from or sum string
 * collections. They also cut a location name for geocoding and read the volumetric denominator
 * from the app's shared preferences, where stored JSON details win over a stored default.
 */
package com.renberix.gamya.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Interface.IYesNoCallback;
import com.renberix.gamya.Model.Common.SharedPreferences.VolumetricDetails;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.List;
import java.util.Set;

/**
 * Messages, dialogs, animation and small helpers shared by the screens.
 * <p>
 * In the alerts the last boolean is "cancelable": false makes the user press OK.
 */
public final class MyUtils {

    private MyUtils() {
    }

    /** Shows msg in a long snackbar; a null anchor shows nothing. */
    public static void getSnackbar(View anchor, String msg) {
        if (anchor != null) {
            Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Error dialog with an OK button. A context that is not an activity cannot hold a dialog, so
     * the message is shown as a toast instead.
     */
    public static void getNegativeAlert(Context ctx, String msg, boolean cancelable) {
        // Only an Activity gets a dialog; an application or service context falls back to a toast,
        // which needs no window of its own.
        if (ctx instanceof Activity) {
            showAlert((Activity) ctx, null, msg, cancelable, null);
        } else {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    /** Success dialog with an OK button. */
    public static void getPositiveAlert(Activity activity, String title, String msg,
                                        boolean cancelable) {
        showAlert(activity, title, msg, cancelable, null);
    }

    /**
     * Success dialog for one consignment; the consignment number is shown above the message.
     *
     * @param finishOnOk true closes the screen when OK is pressed
     */
    public static void getPositiveAlert(final Activity activity, String consignmentNo, String title,
                                        String msg, final boolean finishOnOk, boolean cancelable) {
        showAlert(activity, title, withConsignmentNo(consignmentNo, msg), cancelable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With finishOnOk false the button only dismisses the dialog and the
                        // screen stays open.
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                });
    }

    /** Success dialog whose OK button runs callback.onYesClick(). */
    public static void getPositiveAlert(Activity activity, String consignmentNo, String title,
                                        String msg, final IYesNoCallback callback,
                                        boolean cancelable) {
        showAlert(activity, title, withConsignmentNo(consignmentNo, msg), cancelable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK path is wired: closing a cancelable dialog by back or an
                        // outside touch never reaches the callback.
                        callback.onYesClick();
                    }
                });
    }

    private static String withConsignmentNo(String consignmentNo, String msg) {
        // TextUtils.isEmpty treats null as empty, so a null or "" number leaves msg unchanged;
        // e.g. "100000500" and "booked" give "Consignment No : 100000500\nbooked".
        return TextUtils.isEmpty(consignmentNo) ? msg : "Consignment No : " + consignmentNo + "\n" + msg;
    }

    // A finishing activity can no longer show a window, so nothing is shown then.
    private static void showAlert(Activity activity, String title, String msg, boolean cancelable,
                                  DialogInterface.OnClickListener onOk) {
        if (activity.isFinishing()) {
            return;
        }
        // A null title leaves the dialog without a title, and a null onOk makes OK only dismiss
        // it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /** Fades fadeIn in (made VISIBLE) and fadeOut out (then GONE) over durationMs. */
    public static void crossfade(Context ctx, View fadeIn, final View fadeOut, int durationMs) {
        // Drops the GONE listener left on this view when it was last faded out before cancelling
        // that fade (a cancelled animation still ends), so a quick reverse leaves it shown.
        fadeIn.animate().setListener(null).cancel();
        // Starting from zero alpha makes the fade begin from invisible even if the view was fully
        // shown or half faded.
        fadeIn.setAlpha(0f);
        fadeIn.setVisibility(View.VISIBLE);
        fadeIn.animate().alpha(1f).setDuration(durationMs);
        // onAnimationEnd also fires when this fade is cancelled, so fadeOut becomes GONE whenever
        // the fade stops, not only when it completes.
        fadeOut.animate().alpha(0f).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut.setVisibility(View.GONE);
            }
        });
    }

    /** Hides the keyboard from the focused view (or the window when nothing has focus). */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Joins the items with ","; e.g. {"a", "b"} gives "a,b". */
    public static String setCommaSeperation(Set<String> items) {
        // An empty set gives ""; the order follows the set's iteration, so a HashSet gives no
        // fixed order.
        return TextUtils.join(",", items);
    }

    /** The first item in iteration order, or "" when there is none. */
    public static String getFirstItemFromSet(Set<String> items) {
        // For a HashSet which item comes first is not fixed; only an ordered set makes this the
        // first inserted item.
        return items.isEmpty() ? "" : items.iterator().next();
    }

    /** Sum of numeric strings; e.g. "2", "3", "1" give 6. An empty or non-numeric item counts 0. */
    public static int getTotal(List<String> numbers) {
        int total = 0;
        for (String number : numbers) {
            // toInt yields 0 for null or for text that is not a whole number, so " 4 " adds 4
            // after trimming while "2.5" adds nothing.
            total += NumberUtils.toInt(StringUtils.trim(number));
        }
        return total;
    }

    /**
     * A location name as a geocoder query: the part before " - " (locations read "Name - Code"),
     * trimmed. Never null.
     */
    public static String getGoogleSearchableLocation(String destinationLocation) {
        if (destinationLocation == null) {
            return "";
        }
        // Splits at the first hyphen, so "Bengaluru - BLR" gives "Bengaluru " and trim leaves
        // "Bengaluru"; text without a hyphen comes back whole, trimmed.
        return destinationLocation.split("-")[0].trim();
    }

    /**
     * The volumetric denominator stored with the volumetric details; without them the default
     * denominator, else -1.
     */
    public static int getVolumetricDenominator(Context ctx) {
        App app = (App) ctx.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
        // Gson returns null for an empty string, so a missing VOLUMETRIC_DETAILS entry falls
        // through to the stored default.
        VolumetricDetails details = new Gson().fromJson(prefs.getString(app.VOLUMETRIC_DETAILS, ""),
                VolumetricDetails.class);
        if (details != null) {
            return details.getVolumetricDenominator();
        }
        // -1 comes back only when neither the details nor the default key was ever stored.
        return prefs.getInt(app.DEFAULT_VOLUMETRIC_DENOMINATOR, -1);
    }
}
