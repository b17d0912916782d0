/*
 * Exercises the sign-in screen and the dashboard it leads to, on Robolectric against the
 * CourierServer stub. Most tests reach a state through signIn(), which fills MainActivity's form,
 * taps login and returns the intent of the next screen; the test then builds that screen from the
 * intent. The preferences held in session are read to check what sign-in stored, and written to
 * fake a stored session, an auto-logout date or a half-finished sign-in. The helpers at the end
 * walk view trees to read snackbars and texts, so the assertions compare what is actually on
 * screen.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private App app;
    /**
     * The app's private preferences file named by app.Mypref. Sign-in state lives there, so tests
     * both check it and seed it.
     */
    private SharedPreferences session;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        session = app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
    }

    @Test
    public void signInReachesTheDashboardWithTheRolesButtons() {
        // A first sign-in opens ModulesActivity and marks it with FIRST_TIME_LOGIN set to true.
        Intent next = signIn("9876500002", "ravi", "Ravi@123");
        assertEquals(ModulesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(app.FIRST_TIME_LOGIN, false));

        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class, next).setup().get();
        // Waits until the dashboard's count of finished master-data loads reaches noOfServices, so
        // the visibility and counters below are read in their loaded state.
        TestHost.await("the master data", () -> modules.count >= modules.noOfServices);
        assertFalse(modules.isFinishing());
        // Role 2 (delivery staff) has these tabs in the server's seed.
        List<String> tabs = Arrays.asList("Booking", "PickupRequest", "OutForDelivery", "Delivery",
                "BulkDelivery", "PODUpload", "Tracking");
        // Each pair is a screen name as the server spells it and the button for that screen. The
        // loop expects a button to be visible exactly when its name is among the role's tabs, so
        // Runsheet, for one, must be hidden here.
        Object[][] buttons = {{"Booking", R.id.btn_booking}, {"PickupRequest", R.id.btn_pickup},
                {"Runsheet", R.id.btn_runsheet}, {"ForwardingtoAgent", R.id.btn_quick_forward_into_agent},
                {"ReceiveManifest", R.id.btn_receive_manifest}, {"OutForDelivery", R.id.btn_out_for_delivery},
                {"Delivery", R.id.btn_delivery}, {"BulkDelivery", R.id.btn_bulk_delivery},
                {"PODUpload", R.id.btn_pod_upload}, {"Tracking", R.id.btn_tracking},
                {"QuickRunsheet", R.id.btn_quick_runsheet}, {"QuickRemoteRunsheet", R.id.btn_quick_remote_runsheet},
                {"Piece Scanner", R.id.btn_piece_scanner}};
        for (Object[] button : buttons) {
            assertEquals((String) button[0], tabs.contains(button[0]),
                    modules.findViewById((Integer) button[1]).getVisibility() == View.VISIBLE);
        }
        // The header's six texts are read in the order of the ids passed to texts: user name,
        // mobile, host id, company, location and app version.
        View header = ((NavigationView) modules.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(Arrays.asList("ravi", "9876500002", "21", "TrueCare Couriers", "Hyderabad", "1.2.5"),
                texts(header, R.id.nav_user_name, R.id.nav_mobile, R.id.nav_host, R.id.nav_company,
                        R.id.nav_loc, R.id.nav_version));
        // A first sign-in shows the counters at their values and neither the session-expired,
        // the update nor an "Invalid entry." dialog, and reports nothing about them.
        TestHost.settle();
        assertEquals(Arrays.asList("2", "0", "3", "1", "0"), texts(modules, R.id.txt_pickups_assigned_count,
                R.id.txt_pickups_booked_count, R.id.txt_consigs_assigned_count, R.id.txt_consigs_delivered_count,
                R.id.txt_consigs_undelivered_count));
        // Every dialog shown so far is checked, not only the latest, so a dialog that opened and
        // was dismissed still fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> shown = texts(dialog.getWindow().getDecorView());
            assertFalse(shown.contains(modules.getString(R.string.your_login_session_expired)));
            assertFalse(shown.contains(modules.getString(R.string.update_message)));
            assertFalse(shown.contains(modules.getString(R.string.invalid_entry)));
        }
        // No error report sent to the server may carry the null pickup status count code.
        for (JsonObject report : CourierServer.errorReports()) {
            assertNotEquals("pickupStatusCount is null", report.get("ErrorCode").getAsString());
        }
    }

    @Test
    public void eachMissingOrShortFieldStopsSignInWithItsMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the mobile, user name and password, then the field that must take focus
        // and the message expected. The nine-digit mobile in the second row tests the length rule
        // rather than the empty rule.
        Object[][] cases = {
                {"", "ravi", "Ravi@123", R.id.edt_mobile_no_activity_main, R.string.enter_mobile},
                {"987650000", "ravi", "Ravi@123", R.id.edt_mobile_no_activity_main, R.string.mobile_no_limit},
                {"9876500002", "", "Ravi@123", R.id.edt_user_name_activity_main, R.string.enter_user_name},
                {"9876500002", "ravi", "", R.id.edt_password_activity_main, R.string.enter_password},
        };
        for (Object[] c : cases) {
            // fill overwrites all three fields on every round, so one case's input does not carry
            // into the next.
            fill(main, (String) c[0], (String) c[1], (String) c[2]);
            main.findViewById(R.id.login_btn).performClick();
            TestHost.idle();
            assertEquals(main.getString((Integer) c[4]), snackbar(main));
            assertTrue(main.findViewById((Integer) c[3]).isFocused());
            // The loader staying hidden shows that validation stopped sign-in before any request
            // was made.
            assertEquals(View.GONE, main.findViewById(R.id.av_loader_quick_common).getVisibility());
        }
        // Checked once after the loop, this covers all four cases: none of them started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSignsNobodyIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fill(main, "9876500002", "ravi", "Ravi@124");
        main.findViewById(R.id.login_btn).performClick();
        // The refusal arrives as a dialog whose text is the server's own message.
        TestHost.await("the answer", () -> ShadowDialog.getLatestDialog() != null);

        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Invalid host id, mobile number, user name or password"));
        assertTrue(main.findViewById(R.id.login_btn).isClickable());
        assertNull(shadowOf(main).getNextStartedActivity());
        // An empty USER_ID is how these tests tell that no session was saved.
        assertEquals("", session.getString(app.USER_ID, ""));
    }

    @Test
    public void aPasswordDueForChangeIsChangedAndTheNewOneSignsIn() {
        // An account whose password is due goes to ChangePasswordActivity with its host and user
        // ids as extras, and USER_ID is not stored yet.
        Intent next = signIn("9876500003", "newuser", "Welcome@1");
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("HostId"));
        assertEquals("103", next.getStringExtra("Userid"));
        assertEquals("", session.getString(app.USER_ID, ""));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        // Mismatched new and confirm passwords stop at a snackbar, with focus on the confirm
        // field.
        changePassword(change, "Fresh@123", "Fresh@124");
        assertEquals(change.getString(R.string.passwords_do_not_match), snackbar(change));
        assertTrue(change.findViewById(R.id.edt_confirm_password).isFocused());
        // Nothing was sent: the old password is still the one that is due.
        assertEquals(ChangePasswordActivity.class.getName(),
                signIn("9876500003", "newuser", "Welcome@1").getComponent().getClassName());

        // Matching passwords bring a Password changed dialog. Its positive button finishes the
        // screen, and the new password then reaches the dashboard.
        changePassword(change, "Fresh@123", "Fresh@123");
        TestHost.await("the answer", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("Password changed"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(change.isFinishing());
        assertEquals(ModulesActivity.class.getName(),
                signIn("9876500003", "newuser", "Fresh@123").getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedForAndEachAnswerIsActedOn() {
        // Only READ_PHONE_STATE is denied, yet the permissionsList extra carries all four
        // permissions in this order.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fill(main, "9876500002", "ravi", "Ravi@123");
        main.findViewById(R.id.login_btn).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE),
                ask.getStringArrayListExtra("permissionsList"));

        // A cancelled permission screen leaves sign-in on a snackbar with the wifi permission
        // message.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        TestHost.idle();
        assertEquals(main.getString(R.string.wifi_permission_msg), snackbar(main));

        // The permission is granted first and RESULT_OK is delivered after it, and sign-in then
        // carries on to the dashboard.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ModulesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh MainActivity takes the RESULT_FIRST_USER answer, and that answer makes it
        // finish.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(other).receiveResult(ask, Activity.RESULT_FIRST_USER, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void anUnreachableScreenListShowsItsMessageAndGivesTheFormBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Where a sign-in leaves it: the session stored, the loader shown, the screen list asked for.
        session.edit().putString(app.HOST_ID, "21").putString(app.ROLE_ID, "2").commit();
        main.showAnimation();
        CourierServer.stop();
        main.getAccessPermissions();
        TestHost.await("the message", () -> snackbar(main) != null);
        // The failure message is prefixed with the name of the request that failed.
        assertEquals("ScreenOrSubObjectList : " + main.getString(R.string.invalid_entry), snackbar(main));
        // The login button is clickable again, so the user can retry.
        assertTrue(main.findViewById(R.id.login_btn).isClickable());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachNumberPickedFromThePhoneFillsTheMobileField() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText mobile = main.findViewById(R.id.edt_mobile_no_activity_main);
        // Two numbers in turn check that a second pick replaces the first.
        for (String number : new String[]{"9876500002", "9876500004"}) {
            mobile.performClick();
            // Request code 100 carries a Credential whose id is the number with a +91 prefix, and
            // the field must receive the number without that prefix.
            main.onActivityResult(100, Activity.RESULT_OK, new Intent()
                    .putExtra(Credential.EXTRA_KEY, new Credential.Builder("+91" + number).build()));
            assertEquals(number, mobile.getText().toString());
        }
    }

    @Test
    public void aStoredSessionGoesStraightToTheDashboard() {
        // This signIn leaves a session in the preferences. A new MainActivity then starts the
        // dashboard at once, without the FIRST_TIME_LOGIN extra, and finishes itself.
        signIn("9876500002", "ravi", "Ravi@123");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(ModulesActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra(app.FIRST_TIME_LOGIN));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aDashboardLeftWithBackLeavesTheConnectionListenerToTheNextOne() {
        // A stored session: the sign-in screen goes straight on and registers nothing itself.
        session.edit().putString(app.HOST_ID, TestHost.HOST_ID).putString(app.USER_ID, "102").commit();
        ActivityController<ModulesActivity> first = Robolectric.buildActivity(ModulesActivity.class,
                shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity()).setup();
        TestHost.settle();
        // Back on the dashboard asks for confirmation. The positive button finishes the dashboard,
        // and destroy then runs its teardown.
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // Built after the first dashboard is destroyed, the second must be the object the app
        // holds as its connection listener.
        ModulesActivity second = Robolectric.buildActivity(ModulesActivity.class,
                shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity()).setup().get();
        assertSame(second, app.getmInternetConnectionListener());
    }

    @Test
    public void onTheAutoLogoutDateTheDashboardShowsSessionExpiredAndSignsOut() {
        signIn("9876500002", "ravi", "Ravi@123");
        // Setting AUTO_LOGOUT to today's date in ddMMyyyy makes the dashboard treat the session as
        // expired when it opens.
        session.edit().putString(app.AUTO_LOGOUT, new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(new Date())).commit();
        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class).setup().get();
        TestHost.settle();

        // The dialog is read from the dashboard's autoLogoutDialog field rather than from
        // ShadowDialog.
        AlertDialog expired = modules.autoLogoutDialog;
        assertTrue(expired.isShowing());
        assertTrue(texts(expired.getWindow().getDecorView()).contains(modules.getString(R.string.your_login_session_expired)));
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertSignedOut(modules);
    }

    @Test
    public void logoutFromTheDrawerDeletesOfflineWorkAndReturnsToSignIn() {
        signIn("9876500002", "ravi", "Ravi@123");
        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class).setup().get();
        TestHost.settle();
        // getInstance gives the database the app itself uses. One offline booking and one offline
        // delivery are stored so that logout has rows to delete.
        DBHelper db = DBHelper.getInstance();
        db.insertOfflineBookingData("{}", "100000099", "2025");
        db.insertOfflineDeliveryData("{}", "100000002", "2025");

        ((NavigationView) modules.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        // The drawer's logout item has emptied both offline tables by the time it returns.
        assertEquals(0, db.getOfflineBookingsCount());
        assertEquals(0, db.getOfflineDeliveriesCount());
        assertSignedOut(modules);
    }

    @Test
    public void theMandatoryUpdateDialogShowsOnlyWhenTheStoreHasANewerVersion() {
        // With no store version set on the stub, opening MainActivity brings no update dialog.
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStoreCheck();
        assertNull(ShadowDialog.getLatestDialog());

        // Store version 1.3.0 is newer than the 1.2.5 the drawer header showed, so the next
        // MainActivity shows the mandatory update dialog.
        CourierServer.setStoreVersion("1.3.0");
        MainActivity outdated = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStoreCheck();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains(outdated.getString(R.string.update_message)));
        // The negative button finishes only the outdated activity, and the earlier one stays open.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertTrue(outdated.isFinishing());
        assertFalse(current.isFinishing());
    }

    /**
     * Sets all three fields, empty ones included, so each call fully replaces what the form held.
     */
    private static void fill(MainActivity main, String mobile, String user, String password) {
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText(mobile);
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText(user);
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText(password);
    }

    /**
     * Idles after the tap so a snackbar or the start of the request is visible when this returns.
     */
    private static void changePassword(ChangePasswordActivity change, String password, String again) {
        ((EditText) change.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) change.findViewById(R.id.edt_confirm_password)).setText(again);
        change.findViewById(R.id.btn_change_password).performClick();
        TestHost.idle();
    }

    /** Signs in through the sign-in screen and returns the screen it then opens. */
    private static Intent signIn(String mobile, String user, String password) {
        // Each call uses a new MainActivity, so earlier attempts leave nothing in its fields.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fill(main, mobile, user, password);
        main.findViewById(R.id.login_btn).performClick();
        // peek keeps the wait from consuming the intent, and the get below takes it, so a later
        // getNextStartedActivity on this activity returns null.
        TestHost.await("the next screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A sign-out clears every stored preference, starts MainActivity and finishes the dashboard.
     */
    private void assertSignedOut(ModulesActivity modules) {
        assertTrue(session.getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(modules).getNextStartedActivity().getComponent().getClassName());
        assertTrue(modules.isFinishing());
    }

    /** Waits for the store check that onResume started (it runs on AsyncTask's serial executor). */
    private static void awaitStoreCheck() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after the
        // store check queued before it. The idle then delivers that check's result on the main
        // looper.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestHost.await("the store check", done::get);
        TestHost.idle();
    }

    /** The text of the newest snackbar in the screen, or null. */
    private static String snackbar(Activity activity) {
        // Walks every view depth first and keeps the last snackbar text found, so it returns null
        // when no snackbar is present.
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        String text = null;
        for (View view : views) {
            if (view.getId() == R.id.snackbar_text) {
                text = ((TextView) view).getText().toString();
            }
        }
        return text;
    }

    private static List<String> texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /**
     * With ids given, returns each view's text in that order, and each view must be a TextView.
     * With none, returns the text of every TextView under root in depth-first order, buttons and
     * edit fields included.
     */
    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        if (ids.length > 0) {
            for (int id : ids) {
                texts.add(((TextView) root.findViewById(id)).getText().toString());
            }
            return texts;
        }
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Adds each view before its children, giving a pre-order list of the whole tree.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
