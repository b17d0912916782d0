/*
 * Robolectric tests that run booking end to end against CourierServer. Each test signs in through
 * MainActivity, builds the dashboard from the intent it started, and reaches BookingActivity from
 * the dashboard button, from the pickup list, or back from VolumetricWeightActivity with a result.
 * The helpers choose spinner items by their text, type into fields and submit. The tests then
 * check the form, the latest dialog or snackbar, the request CourierServer recorded and the rows
 * DBHelper stores. After every click TestHost.settle, idle or await runs the queued work, so
 * assertions only read the screen once it has caught up.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import java.util.List;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {

    private App app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    /** Signs in through the login screen; the dashboard's first-login sync fills the stored master data. */
    private ActivityController<ModulesActivity> dashboard(String mobile, String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText(mobile);
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText(user);
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText(password);
        main.findViewById(R.id.login_btn).performClick();
        // The login finishes later, so the test polls until MainActivity has queued an activity
        // start; peek leaves that start queued for the next line.
        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Robolectric does not launch started activities, so the dashboard is built here from the
        // intent MainActivity sent.
        ActivityController<ModulesActivity> modules = Robolectric.buildActivity(ModulesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Lets the dashboard's first-login sync finish, so the stored master data is in place
        // before any screen is opened from it.
        TestHost.settle();
        return modules;
    }

    private BookingActivity openBooking(ModulesActivity modules) {
        BookingActivity booking = ManagerDashboardSupport.open(modules, R.id.btn_booking, BookingActivity.class);
        // Lets the booking screen's startup work finish before the caller reads or fills the form.
        TestHost.settle();
        return booking;
    }

    private void choose(Activity activity, int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> names = new ArrayList<>();
        // Names are read through toString, the same text the test compares, and a missing adapter
        // leaves the list empty, so the assertion fails and lists nothing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            names.add(spinner.getAdapter().getItem(i).toString());
        }
        assertTrue(name + " in " + names, names.contains(name));
        // The index in names equals the adapter position, so setSelection picks exactly the named
        // item.
        spinner.setSelection(names.indexOf(name));
        // Settling lets the selection listener run and any dependent fields refresh before the
        // next step reads them.
        TestHost.settle();
    }

    private static String selected(Activity activity, int spinnerId) {
        Object item = ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
        return item == null ? null : item.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void submit(BookingActivity booking) {
        // performClick would still run the listener on a view that is not clickable, so the state
        // is asserted first to catch a disabled button.
        assertTrue("the booking button is enabled", booking.findViewById(R.id.fab_booking).isClickable());
        booking.findViewById(R.id.fab_booking).performClick();
        TestHost.settle();
    }

    private static String dialogMessage() {
        // Only the most recent dialog is read; an earlier one still on screen is not examined.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the text view that AlertDialog shows its message in.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void showsSnackbar(Activity activity, String message) {
        // A snackbar may appear only after its animation, so each poll advances the main looper by
        // 50 ms before searching the screen's texts.
        TestHost.await("the snackbar \"" + message + "\"", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return TestHost.texts(activity).contains(message);
        });
    }

    /** Acme Traders to its Bengaluru depot by Surface Standard, 3.5 kg of non-documents. */
    private void fillAcmeToBengaluru(BookingActivity booking, String consignmentNo) {
        // Each choose settles before the next one, so whatever the screen loads after a choice is
        // in place when the next spinner's names are checked.
        type(booking, R.id.edt_actual_weight_booking, "3.5");
        type(booking, R.id.edt_consignment_no_booking, consignmentNo);
        choose(booking, R.id.spn_customer_booking, "Acme Traders");
        choose(booking, R.id.spn_destination_booking, "Bengaluru - BLR");
        choose(booking, R.id.spn_carrier_booking, "Surface");
        choose(booking, R.id.spn_service_booking, "Standard");
        choose(booking, R.id.spn_doc_type_booking, "Non Documents");
        choose(booking, R.id.spn_consignee_code_booking, "ACME-BLR");
    }

    private static JsonObject booked(String consignmentNo) {
        for (JsonObject b : CourierServer.bookings()) {
            if (b.get("ConsignmentNo").getAsString().equals(consignmentNo)) {
                return b;
            }
        }
        // fail throws an AssertionError, so null is never handed back to a test.
        fail(consignmentNo + " not booked: " + CourierServer.bookings());
        return null;
    }

    /**
     * A full booking: the form is checked once the choices have filled it, then the submitted
     * request and the server's stored status are checked.
     */
    @Test
    public void bookAConsignmentFromTheDashboard() {
        BookingActivity booking = openBooking(dashboard("9876500001", "manager", "Manager@1").get());
        fillAcmeToBengaluru(booking, "100000500");

        // customer details from the server, consignee from its code, pincode serviceable
        assertEquals("Acme Traders", text(booking, R.id.edt_sender_booking));
        assertEquals("9848011111", text(booking, R.id.edt_customer_mobile_booking));
        assertEquals("Acme Bengaluru Depot", text(booking, R.id.edt_name_consignee));
        assertEquals("560001", text(booking, R.id.edt_pincode_consignee));
        assertEquals("Karnataka", selected(booking, R.id.spn_state_consignee));
        assertEquals("Bengaluru", selected(booking, R.id.spn_city_consignee));
        // Acme's own national rate: 3.5 kg x 60 = 210, fuel 10 %, IGST 18 %
        assertEquals("210.00", text(booking, R.id.edt_freight_charges));
        // 210 plus 10 % fuel is 231, and 18 % IGST on 231 adds 41.58, giving 272.58.
        assertEquals("272.58", text(booking, R.id.edt_grand_total_booking));

        submit(booking);
        // The message has the same "Consignment No : number" first line that withConsignmentNo
        // builds.
        assertEquals("Consignment No : 100000500\nConsignment 100000500 booked successfully", dialogMessage());
        JsonObject request = booked("100000500");
        // The request carries server ids, not names: customer 201, destination 13 and service 1
        // for Acme Traders, Bengaluru and Standard.
        assertEquals("201", request.get("CustomerId").getAsString());
        assertEquals("13", request.get("DestinationId").getAsString());
        assertEquals("1", request.get("ServiceId").getAsString());
        assertEquals("272.58", request.get("GrandTotal").getAsString());
        // The status is looked up under TestHost.HOST_ID and shows that the server recorded the
        // consignment as Booked.
        assertEquals("Booked", CourierServer.consignmentStatus(TestHost.HOST_ID, "100000500"));
    }

    /**
     * Each submit shows only the first failing check, so fixing one field at a time walks the
     * order: consignment number, customer, destination, weight, customer reference, consignee
     * pincode.
     */
    @Test
    public void submitShowsTheFirstFailingCheck() {
        BookingActivity booking = openBooking(dashboard("9876500001", "manager", "Manager@1").get());
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.enter_con_no));
        // "0" passes the empty check but is then rejected as a zero consignment number.
        type(booking, R.id.edt_consignment_no_booking, "0");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.con_should_not_0));
        type(booking, R.id.edt_consignment_no_booking, "100000600");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.enter_customaer_name));
        choose(booking, R.id.spn_customer_booking, "Deccan Pharma");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.enter_dest));
        choose(booking, R.id.spn_destination_booking, "Mumbai - BOM");
        // 0.05 kg is stopped by the weight limit; the 1.2 kg typed next passes.
        type(booking, R.id.edt_actual_weight_booking, "0.05");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.weight_limit));
        type(booking, R.id.edt_actual_weight_booking, "1.2");
        // medicines make Deccan Pharma a special customer: the reference is required
        choose(booking, R.id.spn_commodity, "Medicines");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.enter_cust_ref_no));
        type(booking, R.id.edt_cust_ref_booking, "PO-77");
        // A five-digit pincode is refused, and this check is reached only after the reference
        // number is given.
        type(booking, R.id.edt_pincode_consignee, "40000");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.enter_valid_consignee_pincode));
        // No submit got past validation, so nothing reached CourierServer.
        assertTrue(CourierServer.bookings().isEmpty());
    }

    /**
     * Switching to transshipment brings in origin spinners; the origin then sets a local rate
     * instead of the national one.
     */
    @Test
    public void aTransshipmentTakesItsOriginFromTheSpinners() {
        BookingActivity booking = openBooking(dashboard("9876500001", "manager", "Manager@1").get());
        fillAcmeToBengaluru(booking, "100000900");
        assertEquals("210.00", text(booking, R.id.edt_freight_charges));
        // Choosing transshipment fills the origin spinners with India and Hyderabad - HYD
        // preselected.
        booking.findViewById(R.id.radio_btn_transshipment).performClick();
        TestHost.settle();
        assertEquals("India", selected(booking, R.id.spn_org_country_booking));
        assertEquals("Hyderabad - HYD", selected(booking, R.id.spn_org_booking));
        // no origin chosen: the booking asks for one
        choose(booking, R.id.spn_org_booking, "Select");
        submit(booking);
        showsSnackbar(booking, booking.getString(R.string.select_origin));
        assertTrue(CourierServer.bookings().isEmpty());
        // Bengaluru to Bengaluru is local: 3.5 kg x 30 = 105, fuel 10 %, CGST and SGST 9 % each
        choose(booking, R.id.spn_org_booking, "Bengaluru - BLR");
        assertEquals("105.00", text(booking, R.id.edt_freight_charges));
        // 105 plus 10.5 fuel is 115.5; 9 % CGST and 9 % SGST add 10.395 each, 20.79 together,
        // giving 136.29.
        assertEquals("136.29", text(booking, R.id.edt_grand_total_booking));
        submit(booking);
        assertEquals("Consignment No : 100000900\nConsignment 100000900 booked successfully", dialogMessage());
        JsonObject request = booked("100000900");
        // Origin id 13 is the same id the first test's Bengaluru destination sent.
        assertEquals("13", request.get("OriginId").getAsString());
        assertEquals("136.29", request.get("GrandTotal").getAsString());
    }

    @Test
    public void volumetricWeightReturnsToTheFormAndTheRatesFollow() {
        BookingActivity booking = openBooking(dashboard("9876500001", "manager", "Manager@1").get());
        // Air Priority stay preselected; Deccan Pharma's contract for them divides by 6000
        choose(booking, R.id.spn_customer_booking, "Deccan Pharma");
        choose(booking, R.id.spn_destination_booking, "Mumbai - BOM");
        choose(booking, R.id.spn_doc_type_booking, "Non Documents");
        assertEquals("200.00", text(booking, R.id.edt_freight_charges));

        booking.findViewById(R.id.img_vol_weight_booking).performClick();
        // The intent is kept because the result must later be delivered against this same request.
        Intent started = shadowOf(booking).getNextStartedActivityForResult().intent;
        VolumetricWeightActivity volumetric = Robolectric.buildActivity(VolumetricWeightActivity.class, started).setup().get();
        assertTrue(TestHost.texts(volumetric).containsAll(Arrays.asList(volumetric.getString(R.string.vol_wgt_cal),
                volumetric.getString(R.string.fab_word_add_piece))));
        // The calculator opens already holding that 6000 and a total of one piece.
        assertEquals("6000", text(volumetric, R.id.edt_vol_denominator_activity_volumetric_weight));
        assertEquals("1", text(volumetric, R.id.edt_tot_no_of_pieces_activity_volumetric_weight));
        volumetric.findViewById(R.id.fab_volumetric_weight).performClick();
        TestHost.idle();
        Dialog piece = ShadowDialog.getLatestDialog();
        ((EditText) piece.findViewById(R.id.edt_no_of_pieces_dialog_piece_details)).setText("2");
        ((EditText) piece.findViewById(R.id.edt_length_dialog_piece_details)).setText("50");
        ((EditText) piece.findViewById(R.id.edt_breadth_dialog_piece_details)).setText("40");
        ((EditText) piece.findViewById(R.id.edt_height_dialog_piece_details)).setText("30");
        ((EditText) piece.findViewById(R.id.edt_act_wgt_dialog_piece_details)).setText("1.5");
        piece.findViewById(R.id.btn_add_vol_weight_dialog_piece_details).performClick();
        TestHost.idle();
        // two pieces against a total of one: confirm raising the total
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // Accepting the confirmation raised the total from 1 to 2.
        assertEquals("2", text(volumetric, R.id.edt_tot_no_of_pieces_activity_volumetric_weight));
        // Back finishes the calculator; its result intent is then handed to the booking screen by
        // hand, since activities built separately in Robolectric do not exchange results on their
        // own.
        volumetric.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(volumetric.isFinishing());

        shadowOf(booking).receiveResult(started, Activity.RESULT_OK, shadowOf(volumetric).getResultIntent());
        TestHost.settle();
        assertEquals("2", text(booking, R.id.edt_no_of_pieces_booking));
        // 2 pieces of 1.5 kg give the 3 kg actual weight.
        assertEquals("3", text(booking, R.id.edt_actual_weight_booking));
        // 2 x 50 x 40 x 30 = 120000, and 120000 / 6000 = 20.
        assertEquals("20", text(booking, R.id.edt_vol_weight_booking));
        // 2 x 50 x 40 x 30 / 6000 = 20 kg charged at 150 a kg
        assertEquals("20.00", text(booking, R.id.edt_chargable_weight_booking));
        assertEquals("3000.00", text(booking, R.id.edt_freight_charges));
        assertEquals("4071.00", text(booking, R.id.edt_grand_total_booking));
    }

    @Test
    public void bookAPickupPrefilledFromTheList() {
        // A second user, whose synced data holds the two pickups counted below.
        ModulesActivity modules = dashboard("9876500002", "ravi", "Ravi@123").get();
        PickupReqListActivity pickups = ManagerDashboardSupport.open(modules, R.id.btn_pickup, PickupReqListActivity.class);
        DBHelper db = DBHelper.getInstance();
        assertEquals(2, db.getPickupList().size());
        ListView list = pickups.findViewById(R.id.lv_pickup_req_list);
        // Clicking the first row starts BookingActivity, which the test builds from that started
        // intent.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(pickups).getNextStartedActivity();
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, next).setup().get();
        TestHost.settle();
        assertTrue(TestHost.texts(booking).contains(booking.getString(R.string.fab_word_book)));

        // The pickup's values survive the screen's startup and settling, down to the consignee
        // state and city.
        assertEquals("Acme Traders", selected(booking, R.id.spn_customer_booking));
        assertEquals("Bengaluru - BLR", selected(booking, R.id.spn_destination_booking));
        assertEquals("Surface", selected(booking, R.id.spn_carrier_booking));
        assertEquals("Standard", selected(booking, R.id.spn_service_booking));
        assertEquals("Non Documents", selected(booking, R.id.spn_doc_type_booking));
        assertEquals("Karnataka", selected(booking, R.id.spn_state_consignee));
        assertEquals("Bengaluru", selected(booking, R.id.spn_city_consignee));
        assertEquals("2", text(booking, R.id.edt_no_of_pieces_booking));
        assertEquals("3.5", text(booking, R.id.edt_actual_weight_booking));
        assertEquals("Acme Bengaluru Depot", text(booking, R.id.edt_name_consignee));
        assertEquals("14, Residency Road, Bengaluru", text(booking, R.id.edt_address_consignee));
        assertEquals("560001", text(booking, R.id.edt_pincode_consignee));
        assertEquals("9845044444", text(booking, R.id.edt_mobile_consignee));
        assertEquals("36AABCA1234F1Z5", text(booking, R.id.edt_gst_no_booking));

        type(booking, R.id.edt_consignment_no_booking, "100000700");
        submit(booking);
        assertEquals("Consignment No : 100000700\nConsignment 100000700 booked successfully", dialogMessage());
        // The request carries the pickup number, and the booked pickup leaves the local list, so
        // PK7002, column 1 of the remaining row, is all that stays.
        assertEquals("PK7001", booked("100000700").get("PickupNumber").getAsString());
        assertEquals(1, db.getPickupList().size());
        assertEquals("PK7002", db.getPickupList().get(0)[1]);
    }

    @Test
    public void withoutANetworkTheBookingIsStoredOnceAndCounted() {
        ActivityController<ModulesActivity> modules = dashboard("9876500001", "manager", "Manager@1");
        BookingActivity booking = openBooking(modules.get());
        fillAcmeToBengaluru(booking, "100000800");
        // From here the app sees no network, so the submit takes the offline path.
        TestHost.setNetwork(false);
        submit(booking);
        assertEquals("Consignment No : 100000800\n"
                + "No network. The booking is saved on this device and will be sent when the network is back.", dialogMessage());
        // The consignment field is cleared after saving, so the same number is typed again to try
        // a duplicate.
        assertEquals("", text(booking, R.id.edt_consignment_no_booking));
        type(booking, R.id.edt_consignment_no_booking, "100000800");
        submit(booking);
        // The second submit is refused as an existing consignment, so the stored count stays at 1.
        assertEquals("100000800 " + booking.getString(R.string.consig_exists), dialogMessage());
        assertEquals(1, DBHelper.getInstance().getOfflineBookingsCount());
        assertTrue(CourierServer.bookings().isEmpty());

        // Pausing and resuming the dashboard makes it show the pending offline count again, now 1.
        modules.pause().resume();
        TestHost.settle();
        assertEquals("1", text(modules.get(), R.id.txt_pending_offline_delivery));
        // The offline dialogs leave the booking screen open.
        assertFalse(booking.isFinishing());
    }
}
