/*
 * Robolectric tests that drive the dashboard (ModulesActivity) against the in-process
 * CourierServer stub. They cover the first-login master-data sync and its counters, the buttons
 * that depend on the network, the online session with its location broadcasts, and the storing and
 * later upload of offline bookings and deliveries. Every test starts from TestHost.setUp() and
 * signIn(), which taps login on MainActivity, builds the dashboard from the intent it started, and
 * waits until missing() is empty and the activity's count has reached noOfServices. Tests then
 * stop or start the server, or switch the network through TestHost, and poll with TestHost.await.
 * The counters and the snackbar text are read back from the view tree.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    /**
     * The current calendar year as text, taken once when the class loads; it is written as
     * CurrentYear into the offline records and passed to the DB inserts with them.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /**
     * counters() reads these views in this order, so every expected list of eight values below
     * follows it; reordering this array would break each of those assertions.
     */
    private static final int[] COUNTERS = {R.id.txt_pending_delivery, R.id.txt_pending_pickups,
            R.id.txt_pending_offline_delivery, R.id.txt_pickups_assigned_count, R.id.txt_pickups_booked_count,
            R.id.txt_consigs_assigned_count, R.id.txt_consigs_delivered_count, R.id.txt_consigs_undelivered_count};

    /**
     * Returned by TestHost.setUp() for each test; its fields name the preference file and the
     * preference keys that are checked.
     */
    private App app;
    /**
     * Fetched only after TestHost.setUp() has returned, and shared by the tests and by missing().
     */
    private DBHelper db;

    @Before
    public void setUp() {
        // Runs before every test, so each test gets its own host and the server state it sets up.
        app = TestHost.setUp();
        db = DBHelper.getInstance();
    }

    @Test
    public void signInSyncsMasterDataAndShowsTheCounters() {
        // signIn() returns only after the first-login sync has been counted, so the stored data
        // and counters can be read straight away.
        ModulesActivity home = signIn().get();

        SharedPreferences pref = app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
        // The -1 defaults make a missing key fail the check instead of passing by chance.
        assertEquals(1, pref.getInt(app.IS_DESTINATION_PINCODE_MANDATORY, -1));
        assertEquals(5000, pref.getInt(app.DEFAULT_VOLUMETRIC_DENOMINATOR, -1));
        assertEquals(3, db.getPaymentNamesData().size());
        // Pending deliveries and pickups, offline work; assigned and booked pickups; assigned,
        // delivered and undelivered consignments: each from its own value on the server.
        assertEquals(Arrays.asList("3", "2", "0", "2", "0", "3", "1", "0"), counters(home));
        // The loader hides when the last counted call reports, not before.
        assertEquals(home.noOfServices, home.count);
        // Advances the main looper by one second so that work posted with a delay, such as hiding
        // the loader, has run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, home.findViewById(R.id.av_loader_activity_modules).getVisibility());
    }

    @Test
    public void syncWithTheServerDownKeepsTheStoredDataAndHidesTheLoader() {
        ModulesActivity home = signIn().get();
        // The server is stopped only after sign-in, so the tables and counters already hold the
        // data from the first sync.
        CourierServer.stop();

        shadowOf(home).clickMenuItem(R.id.sync);
        // Choosing sync resets count to 0 at once, before any call has answered.
        assertEquals(0, home.count);
        // Every call still adds to count when it fails, so count reaching noOfServices marks the
        // end of the failed sync.
        TestHost.await("every call to report", () -> home.count == home.noOfServices);

        // An empty list shows that the failed sync removed no stored table or preference.
        assertEquals(new ArrayList<String>(), missing());
        assertEquals(Arrays.asList("3", "2", "0", "2", "0", "3", "1", "0"), counters(home));
        // Checked with endsWith, because the snackbar text may carry more text before the
        // invalid-entry string.
        assertTrue(snackbar(home).endsWith(home.getString(R.string.invalid_entry)));
        assertEquals(View.GONE, home.findViewById(R.id.av_loader_activity_modules).getVisibility());
    }

    @Test
    public void networkGatedButtonsFollowTheConnection() {
        ModulesActivity home = signIn().get();
        // Every call of the sign-in answers before the network goes, so none fails on its loss.
        TestHost.settle();
        int[] gated = {R.id.btn_receive_manifest, R.id.btn_runsheet, R.id.btn_quick_forward_into_agent,
                R.id.btn_out_for_delivery, R.id.btn_tracking, R.id.btn_quick_runsheet,
                R.id.btn_quick_remote_runsheet, R.id.btn_offline_delivery};

        // With the network gone, every gated button turns disabled and the sync item is hidden
        // from the options menu.
        TestHost.setNetwork(false);
        for (int id : gated) {
            assertFalse(home.findViewById(id).isEnabled());
        }
        assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.sync).isVisible());
        home.findViewById(R.id.btn_out_for_delivery).performClick();
        assertEquals(home.getString(R.string.need_internet_out_for_delivery), snackbar(home));
        home.findViewById(R.id.btn_offline_delivery).performClick();
        assertEquals(home.getString(R.string.need_internet), snackbar(home));
        // Neither tap started an activity; each one only showed its snackbar.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Once the network is back, the same buttons turn enabled again and the sync item shows
        // again.
        TestHost.setNetwork(true);
        // The runsheet fetched again on the network's return shows its own snackbar when it answers.
        TestHost.settle();
        for (int id : gated) {
            assertTrue(home.findViewById(id).isEnabled());
        }
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.sync).isVisible());
        home.findViewById(R.id.btn_out_for_delivery).performClick();
        assertEquals(QuickOutForDeliveryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_offline_delivery).performClick();
        // Online, with nothing stored offline, the offline button shows a snackbar instead of
        // opening the upload screen.
        assertEquals(home.getString(R.string.no_pending_offline_activities), snackbar(home));
    }

    @Test
    public void onlineSessionIsStoredAndTheBoundServiceSendsLocations() {
        List<Location> sent = new ArrayList<>();
        // Collects each location the service sends through the local broadcast; an intent without
        // the extra would add null to the list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getParcelableExtra("com.renberix.gamya.location"));
            }
        }, new IntentFilter("com.renberix.gamya.broadcast"));
        SharedPreferences pref = app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
        signIn();

        // The empty-string default stands for "no session yet", so the wait ends once any session
        // id has been stored.
        TestHost.await("the courier session", () -> !pref.getString(app.SESSION_ID, "").isEmpty());
        // The first session the server recorded must carry the signed-in user and channel.
        JsonObject session = CourierServer.sessions().get(0);
        assertEquals("102", session.get("UserId").getAsString());
        assertEquals("6073", session.get("ChannelId").getAsString());
        // The stored session id must be one of those the server handed out.
        assertTrue(CourierServer.sessions().stream()
                .anyMatch(s -> s.get("SessionId").getAsString().equals(pref.getString(app.SESSION_ID, ""))));
        assertTrue(pref.getBoolean(app.IS_USER_ONLINE, false));

        // A fix 60 seconds ahead of now; the last broadcast location must be this fix, compared
        // with a tolerance of 1e-9.
        moveTo(17.4, 60);
        assertFalse(sent.isEmpty());
        assertEquals(17.4, sent.get(sent.size() - 1).getLatitude(), 1e-9);

        // Without a network the updates stop.
        TestHost.setNetwork(false);
        // The key is read with its spelling as it stands; the true default means the check passes
        // only if false was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requesting_locaction_updates", true));
        int before = sent.size();
        // A later fix, 120 seconds ahead, must not add a broadcast while the network is off.
        moveTo(17.5, 120);
        assertEquals(before, sent.size());
    }

    @Test
    public void offlineWorkIsCountedAndSentWhenTheNetworkReturns() {
        ActivityController<ModulesActivity> controller = signIn();
        ModulesActivity home = controller.get();

        // Booked from pickup PK7001 and delivered on another screen while there was no network.
        controller.pause();
        TestHost.setNetwork(false);
        storeOfflineWork();
        controller.resume();
        // Two pending offline items: the stored booking plus the stored delivery.
        assertEquals("2", text(home, R.id.txt_pending_offline_delivery));

        TestHost.setNetwork(true);
        // Both conditions must hold: the offline counter is back to 0, and pending deliveries
        // dropped from 3 to 2 because consignment 100000001 has been delivered.
        TestHost.await("the offline work sent", () -> "0".equals(text(home, R.id.txt_pending_offline_delivery))
                && "2".equals(text(home, R.id.txt_pending_delivery)));
        // The booking reached the server with the pickup number it was stored under.
        assertEquals("PK7001", CourierServer.bookings().get(0).get("PickupNumber").getAsString());
        assertEquals("Delivered", CourierServer.consignmentStatus(TestHost.HOST_ID, "100000001"));

        shadowOf(home).clickMenuItem(R.id.sync);
        TestHost.await("the sync", () -> home.count == home.noOfServices);
        // Compared with sign-in: pending deliveries go 3→2, pending pickups 2→1, assigned pickups
        // 2→1, booked 0→1, assigned consignments 3→2 and delivered 1→2, while offline and
        // undelivered stay at 0.
        assertEquals(Arrays.asList("2", "1", "0", "1", "1", "2", "2", "0"), counters(home));
    }

    @Test
    public void offlineUploadScreenSendsWhatTheAutomaticSyncCouldNot() {
        ActivityController<ModulesActivity> controller = signIn();
        ModulesActivity home = controller.get();
        controller.pause();
        TestHost.setNetwork(false);
        storeOfflineWork();
        controller.resume();

        // The network returns while the server is out of reach: the automatic sync keeps both.
        CourierServer.stop();
        // A one-element array, so that the anonymous watcher can change the count the test reads.
        int[] refreshed = {0};
        ((TextView) home.findViewById(R.id.txt_pending_offline_delivery)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refreshed[0]++;
            }
        });
        TestHost.setNetwork(true);
        // Waits until the offline counter's text has been set three times after the network
        // returns.
        TestHost.await("the automatic sync to try both", () -> refreshed[0] == 3);
        // Still 2, because with the server stopped neither stored record was removed.
        assertEquals("2", text(home, R.id.txt_pending_offline_delivery));

        // The server is back before the upload screen is opened, so the manual upload can succeed.
        CourierServer.start();
        home.findViewById(R.id.btn_offline_delivery).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OfflineUploadActivity.class.getName(), started.getComponent().getClassName());
        // The dashboard is paused, as it would be when another screen opens over it.
        controller.pause();
        // The upload screen is built from the very intent the dashboard started.
        OfflineUploadActivity upload = Robolectric.buildActivity(OfflineUploadActivity.class, started).setup().get();
        upload.findViewById(R.id.btn_upload_offline).performClick();
        // The screen finishing marks the end of a successful upload.
        TestHost.await("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertEquals("Delivered", CourierServer.consignmentStatus(TestHost.HOST_ID, "100000001"));
        // Exactly one booking, so the failed automatic attempts left no duplicate on the server.
        assertEquals(1, CourierServer.bookings().size());

        // Passing RESULT_OK back to the dashboard makes it fetch the runsheet again, which the
        // next wait checks.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        TestHost.await("the runsheet refreshed", () -> "2".equals(text(home, R.id.txt_pending_delivery)));
        // Resuming reloads the offline counter, which must now be 0.
        controller.resume();
        assertEquals("0", text(home, R.id.txt_pending_offline_delivery));
    }

    @Test
    public void twoSyncsStartedTogetherSendEachRecordOnce() {
        ModulesActivity home = signIn().get();
        // Stored while online, without pause/resume, so only the two explicit syncs send the
        // records.
        storeOfflineWork();
        // Two syncs started back to back; the checks below require one booking on the server and
        // no error report whose code starts with "Consignment".
        home.syncOfflineData();
        home.syncOfflineData();
        TestHost.settle();

        assertEquals(1, CourierServer.bookings().size());
        assertEquals("Delivered", CourierServer.consignmentStatus(TestHost.HOST_ID, "100000001"));
        for (JsonObject report : CourierServer.errorReports()) {
            // The whole report is the assertion message, so a failure shows the rejected record.
            assertFalse(report.toString(), report.get("ErrorCode").getAsString().startsWith("Consignment"));
        }
        assertEquals("0", text(home, R.id.txt_pending_offline_delivery));
    }

    @Test
    public void offlineUploadScreenShowsARefusalAndKeepsTheRecord() {
        ActivityController<ModulesActivity> controller = signIn();
        ModulesActivity home = controller.get();
        // A booking stored offline under a consignment number the server already has.
        db.insertOfflineBookingData(json("HostId", "21", "CompanyId", "1", "UserId", "102",
                "ConsignmentNo", "100000001", "CurrentYear", YEAR).toString(), "100000001", YEAR);
        // With a stored booking present, this button opens OfflineUploadActivity instead of
        // showing a snackbar.
        home.findViewById(R.id.btn_offline_delivery).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        controller.pause();
        OfflineUploadActivity upload = Robolectric.buildActivity(OfflineUploadActivity.class, started).setup().get();
        View button = upload.findViewById(R.id.btn_upload_offline);
        button.performClick();
        // The button is disabled while the upload runs, so it being enabled again marks the end of
        // the attempt.
        TestHost.await("the upload to end", button::isEnabled);

        // The refusal is shown in a dialog, and the screen stays open with its record kept.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().contains("Consignment 100000001 already exists"));
        assertFalse(upload.isFinishing());
        assertTrue(button.isEnabled());
        assertEquals(1, db.getOfflineBookingsCount());
    }

    /** Signs in as ravi (delivery staff) and waits for the first-login sync to finish. */
    private ActivityController<ModulesActivity> signIn() {
        // A new login screen is built, filled with the test user's mobile number, user name and
        // password, and submitted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText("9876500002");
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText("ravi");
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText("Ravi@123");
        main.findViewById(R.id.login_btn).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<ModulesActivity> home = Robolectric.buildActivity(ModulesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Both conditions are needed: every table and preference stored, and count at least
        // noOfServices, so that no call is still running when the caller starts.
        TestHost.await("the master data", () -> missing().isEmpty() && home.get().count >= home.get().noOfServices);
        return home;
    }

    /** A booking and a delivery as the booking and delivery screens store them without a network. */
    private void storeOfflineWork() {
        // The keys and values of a booking, used in two tests that expect the server to receive
        // pickup number PK7001 for consignment 100000201.
        JsonObject booking = json("HostId", "21", "CompanyId", "1", "UserId", "102", "ConsignmentNo", "100000201",
                "CurrentYear", YEAR, "CustomerId", "201", "OriginId", "11", "OriginLocationId", "11",
                "DestinationId", "13", "PickupNumber", "PK7001", "NoOfPieces", "2", "ConsigneeName",
                "Acme Bengaluru Depot", "TopayCharges", "0", "GrandTotal", "236.00", "IsBookingStock", "0");
        db.insertOfflineBookingData(booking.toString(), "100000201", YEAR);
        // The delivery record uses its own key spellings (HostID, USER_ID, Received_By), which
        // differ from the booking's; they are kept exactly as shown.
        JsonObject delivery = json("HostID", "21", "CompanyID", "1", "USER_ID", "102", "ConsignmentNo", "100000001",
                "CurrentYear", YEAR, "CustomerID", "201", "Received_By", "Kiran Rao", "RelationId", "1",
                "ReasonID", "0", "CurrentLocID", "11");
        db.insertOfflineDeliveryData(delivery.toString(), "100000001", YEAR);
    }

    /**
     * Both the wall clock time and the elapsed-realtime time are set the given number of seconds
     * ahead, so a fix at 120 is later than one at 60; 60 seconds adds 60 000 ms, or 60 000 000 000
     * ns.
     */
    private void moveTo(double latitude, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(78.48);
        location.setTime(System.currentTimeMillis() + seconds * 1000);
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + seconds * 1000) * 1000000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the work posted in reaction to the simulated fix before the caller checks the
        // broadcasts.
        TestHost.idle();
    }

    /** The calls of the master-data sync whose data is not stored. */
    private List<String> missing() {
        SharedPreferences pref = app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
        // A LinkedHashMap keeps insertion order, so the returned names follow the order of the
        // checks below.
        Map<String, Boolean> stored = new LinkedHashMap<>();
        // Each check counts as stored when its table or list is non-empty.
        stored.put("runsheet", db.getDeliveriesCount() > 0);
        stored.put("manifests", !db.getManifestList().isEmpty());
        stored.put("staff", !db.getDeliveryStaffList().isEmpty());
        stored.put("routes", !db.getRouteList().isEmpty());
        stored.put("pickups", !db.getPickupList().isEmpty());
        stored.put("docTypes", !db.getDocTypeDetails().isEmpty());
        stored.put("carriers", !db.getCarriers().isEmpty());
        stored.put("locations", !db.getLocationNames().isEmpty());
        stored.put("contents", !db.getContentDetails().isEmpty());
        stored.put("relations", !db.getRelationDetails().isEmpty());
        stored.put("reasons", !db.getReasonDetails().isEmpty());
        stored.put("idProofs", !db.getIdProofDetails().isEmpty());
        stored.put("payments", !db.getPaymentNamesData().isEmpty());
        // The dashboard counts as stored once the delivered count is non-null, not once it is
        // non-zero.
        stored.put("dashboard", db.getPickupStatusCount().getDeliveredCount() != null);
        stored.put("customers", !db.getCustomerGroupDetails().isEmpty());
        stored.put("years", !db.getCurrentYearsList().isEmpty());
        // These preferences count as stored by the presence of the key, whatever its value.
        for (String key : new String[]{app.IS_DESTINATION_PINCODE_MANDATORY, app.BOOKING_TYPE_VALUE,
                app.DEFAULT_VOLUMETRIC_DENOMINATOR, app.BIPASSEDP, app.BOOKING_USING_STOCK, app.IS_BOOKING_STOCK}) {
            stored.put(key, pref.contains(key));
        }
        List<String> missing = new ArrayList<>();
        stored.forEach((name, isStored) -> {
            if (!isStored) {
                missing.add(name);
            }
        });
        return missing;
    }

    /**
     * Returns the text of each counter view in COUNTERS order.
     */
    private static List<String> counters(Activity home) {
        List<String> texts = new ArrayList<>();
        for (int id : COUNTERS) {
            texts.add(text(home, id));
        }
        return texts;
    }

    /** The text of the snackbar on screen once the one before it has gone. */
    private static String snackbar(Activity activity) {
        // Returns "" when no snackbar view is found; otherwise the last one in depth-first order
        // is taken as the newest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? "" : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /**
     * A depth-first walk of the view tree that collects every view with the snackbar text id,
     * whether or not it is visible.
     */
    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.snackbar_text) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes alternating keys and values; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
