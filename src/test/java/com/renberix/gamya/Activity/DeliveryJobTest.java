/*
 * Robolectric tests of the delivery flow against the CourierServer stub, for the runsheet
 * described below. Before each test, setUp signs in through MainActivity, builds the dashboard
 * from the intent it started, and waits for the relation, ID proof, payment and reason tables. A
 * test opens a list through deliveryList(), which keeps its controller in list, taps a row, and
 * follows the started intent to DeliveryUndeliveryActivity. There it fills fields and presses the
 * floating button; the POD_Upload_Fragment appearing marks the server's answer, after which the
 * consignment record on the server is checked. RecyclerViews are measured and laid out by hand so
 * that view holders exist to be tapped.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.polyak.iconswitch.IconSwitch;
import com.renberix.gamya.Adapters.DeliveryListAdapter;
import com.renberix.gamya.App;
import com.renberix.gamya.Fragment.POD_Upload_Fragment;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import courierstub.CourierServer;

/**
 * Ravi (delivery staff) delivers the consignments of his runsheet 5001: 100000001 plain, 100000002
 * COD with the customer's SMS OTP, 100000003 to-pay with ID proof mandatory.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobTest {

    /**
     * Set in setUp; names the preference file and keys read by the tests.
     */
    private App app;
    /**
     * Kept so that a test can pause and resume the dashboard to make it reload its counters.
     */
    private ActivityController<ModulesActivity> dashboard;
    /**
     * Set by deliveryList(); the wildcard lets it hold the bulk subclass too, and it is resumed
     * after a delivery to reload the list.
     */
    private ActivityController<? extends DeliveryListActivity> list;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText("9876500002");
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText("ravi");
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText("Ravi@123");
        main.findViewById(R.id.login_btn).performClick();
        // peek leaves the intent queued for getNextStartedActivity on the next line.
        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        dashboard = Robolectric.buildActivity(ModulesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DBHelper db = DBHelper.getInstance();
        // Waits only for these four tables, not for the whole first-login sync.
        TestHost.await("the master data", () -> !db.getRelationDetails().isEmpty() && !db.getIdProofDetails().isEmpty()
                && !db.getPaymentNamesData().isEmpty() && !db.getReasonDetails().isEmpty());
    }

    @Test
    public void aConsignmentIsDeliveredWithItsProofAndLeavesTheList() throws Exception {
        DeliveryUndeliveryActivity screen = open("100000001");
        // TestHost.texts collects the screen's texts; the save-delivery wording shows this is the
        // delivery mode.
        assertTrue(TestHost.texts(screen).contains(screen.getString(R.string.fab_word_save_delivery)));
        type(screen, R.id.edt_receiver_details_delivery, "Kiran Rao");
        select(screen, R.id.spn_relationship_delivery, "Self");
        // With the receiver and relation filled in, one press sends the delivery.
        screen.findViewById(R.id.fab_delivery_undelivery).performClick();

        // The panel appearing is the point at which the server already holds Delivered and the
        // receiver's name.
        Fragment pod = podPanel(screen, R.id.fl_img_upload_btns);
        assertEquals("Delivered", CourierServer.consignmentStatus("21", "100000001"));
        assertEquals("Kiran Rao", CourierServer.consignment("21", "100000001").get("Received_By").getAsString());
        // Lets the animations finish before the field's disabled state and the panel's visibility
        // are read.
        settle();
        assertFalse(screen.findViewById(R.id.edt_receiver_details_delivery).isEnabled());
        assertTrue(pod.getView().isShown());

        takePhoto(screen, pod.getView().findViewById(R.id.btn_pod_image_pod_upload));
        pod.getView().findViewById(R.id.btn_upload_pod_upload).performClick();
        View fab = screen.findViewById(R.id.fab_delivery_undelivery);
        // The button turns clickable again only once the upload has answered; one image must be
        // stored, under this consignment.
        TestHost.await("the upload's answer", fab::isClickable);
        assertEquals(1, CourierServer.images().size());
        assertEquals("100000001", CourierServer.images().get(0).get("ConsignmentNo").getAsString());

        // A second press asks, in a dialog, whether the documents are uploaded; its positive
        // button finishes the screen.
        fab.performClick();
        AlertDialog documents = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.doc_upload_check),
                ((TextView) documents.findViewById(android.R.id.message)).getText().toString());
        documents.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(screen.isFinishing());
        // Pausing and resuming the list reloads it, leaving the two consignments that were not
        // delivered.
        list.pause().resume();
        assertEquals(Arrays.asList("100000002", "100000003"), shown(list.get()));
    }

    @Test
    public void aToPayDeliveryNeedsThePaymentAndTheChecksStopAtTheFirstFailingOne() {
        DeliveryUndeliveryActivity screen = open("100000003");
        // The to-pay amount is shown with the rupee sign after it.
        assertEquals("250 ₹", ((TextView) screen.findViewById(R.id.tv_topay_amount)).getText().toString());
        View fab = screen.findViewById(R.id.fab_delivery_undelivery);
        // Without the payment marked as collected, the press gives a dialog instead of a snackbar.
        fab.performClick();
        assertEquals(app.getString(R.string.you_cannot_do_delivery),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        screen.findViewById(R.id.row_payment_collected).performClick();
        // Each press after this reports only the first check that fails, in the order receiver,
        // relation, ID proof, ID proof details; each step fills in one field and presses again.
        fab.performClick();
        assertEquals(app.getString(R.string.enter_receiver), snackbar(screen));
        type(screen, R.id.edt_receiver_details_delivery, "Farhan Ali");
        fab.performClick();
        assertEquals(app.getString(R.string.select_relation), snackbar(screen));
        select(screen, R.id.spn_relationship_delivery, "Self");
        fab.performClick();
        assertEquals(app.getString(R.string.select_idproof), snackbar(screen));
        select(screen, R.id.spn_idproff_delivery, "PAN Card");
        fab.performClick();
        assertEquals(app.getString(R.string.enter_idproof_details), snackbar(screen));
        TestHost.idle();
        // No check passed yet, so nothing reached the server and the status is unchanged.
        assertEquals("OutForDelivery", CourierServer.consignmentStatus("21", "100000003"));

        type(screen, R.id.edt_id_details_delivery, "ABCDE1234F");
        fab.performClick();
        podPanel(screen, R.id.fl_img_upload_btns);
        // With every check passed, a single press delivers and stores the ID proof, its number and
        // the payment fields.
        assertEquals("Delivered", CourierServer.consignmentStatus("21", "100000003"));
        JsonObject record = CourierServer.consignment("21", "100000003");
        assertEquals("2", record.get("IDProof").getAsString());
        assertEquals("ABCDE1234F", record.get("IDProofNo").getAsString());
        assertEquals("1", record.get("MOC_ID").getAsString());
    }

    @Test
    public void aCodDeliveryNeedsThePaymentTheReceiptAndTheRunsheetOtp() {
        DeliveryUndeliveryActivity screen = open("100000002");
        // Opening a COD consignment shows its amount in a dialog at once; it is dismissed before
        // the checks start.
        assertEquals("COD Amount : 1500 ₹", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        View fab = screen.findViewById(R.id.fab_delivery_undelivery);
        fab.performClick();
        assertEquals(app.getString(R.string.you_cannot_do_delivery),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        screen.findViewById(R.id.row_payment_collected).performClick();
        type(screen, R.id.edt_receiver_details_delivery, "Meena Iyer");
        select(screen, R.id.spn_relationship_delivery, "Self");
        fab.performClick();
        // This message is a literal string, not a string resource.
        assertEquals("Please enter money receipt number", snackbar(screen));
        type(screen, R.id.edt_money_receipt_no, "MR77");
        fab.performClick();

        Dialog otp = ShadowDialog.getLatestDialog();
        // Resend makes the server issue a code, which lastOtp reads back.
        otp.findViewById(R.id.tv_resend_otp).performClick();
        TestHost.await("the OTP", () -> "OTP has been sent to customer".equals(ShadowToast.getTextOfLatestToast()));
        String code = CourierServer.lastOtp("100000002");
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code + "9");
        otp.findViewById(R.id.btn_verify_otp).performClick();
        TestHost.await("the refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the dialog stays open and the status stays OutForDelivery.
        assertTrue(otp.isShowing());
        assertEquals("OutForDelivery", CourierServer.consignmentStatus("21", "100000002"));

        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        // The correct code closes the dialog and completes the delivery with the receipt number.
        otp.findViewById(R.id.btn_verify_otp).performClick();
        podPanel(screen, R.id.fl_img_upload_btns);
        assertFalse(otp.isShowing());
        assertEquals("Delivered", CourierServer.consignmentStatus("21", "100000002"));
        JsonObject record = CourierServer.consignment("21", "100000002");
        assertEquals("1", record.get("MOC_ID").getAsString());
        assertEquals("MR77", record.get("MoneyReceiptNo").getAsString());
    }

    @Test
    public void anUndeliverySendsItsReasonAndLocksTheDeliveryTab() {
        DeliveryUndeliveryActivity screen = open("100000001");
        // Page 1 of the view pager is the undelivery tab.
        screen.mViewPager.setCurrentItem(1);
        View fab = screen.findViewById(R.id.fab_delivery_undelivery);
        fab.performClick();
        assertEquals(app.getString(R.string.select_reason), snackbar(screen));
        select(screen, R.id.spn_reason_undelivery, "Consignee not available");
        fab.performClick();

        podPanel(screen, R.id.fl_img_upload_undelivery);
        assertEquals("Undelivered", CourierServer.consignmentStatus("21", "100000001"));
        assertEquals("Consignee not available", CourierServer.consignment("21", "100000001").get("UndeliveryReason").getAsString());
        // The tab layout's first child holds the tab views; its first child, the delivery tab,
        // must be disabled after an undelivery.
        assertFalse(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).isEnabled());
        // The undelivered consignment leaves the local runsheet, so two remain.
        assertEquals(2, DBHelper.getInstance().getDeliveryListDetailsByRunsheet().size());
    }

    @Test
    public void aBulkDeliveryDeliversTheCheckedConsignmentsTogether() throws Exception {
        DeliveryListActivity bulk = deliveryList(R.id.btn_bulk_delivery, BulkDeliveryListActivity.class);
        assertTrue(TestHost.texts(bulk).contains(bulk.getString(R.string.fab_word_deliver_selected)));
        RecyclerView rv = rows(bulk);
        // Rows 0 and 2 are checked; the unchecked one must stay OutForDelivery.
        row(rv, 0).performClick();
        row(rv, 2).performClick();
        bulk.findViewById(R.id.fab_activity_bulk_delivery).performClick();
        DeliveryUndeliveryActivity screen = follow(bulk, DeliveryUndeliveryActivity.class).get();
        TestHost.idle();
        String header = ((TextView) screen.findViewById(R.id.txt_consignment_no_delivery)).getText().toString();
        // Two nine-digit numbers plus a one-character separator give a length of 19, so exactly
        // these two consignments are in the header.
        assertTrue(header.contains("100000001") && header.contains("100000003") && header.length() == 19);
        type(screen, R.id.edt_receiver_details_delivery, "Reception");
        select(screen, R.id.spn_relationship_delivery, "Security Guard");
        screen.findViewById(R.id.fab_delivery_undelivery).performClick();

        // After the last answer of the batch, the batch goes to the POD upload.
        TestHost.await("both answers", () -> app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).contains(app.POD_UPLOAD_SET));
        assertEquals("Delivered", CourierServer.consignmentStatus("21", "100000001"));
        assertEquals("Delivered", CourierServer.consignmentStatus("21", "100000003"));
        assertEquals("OutForDelivery", CourierServer.consignmentStatus("21", "100000002"));
        // The set is a JSON array with one entry for each delivered consignment.
        assertEquals(2, new JSONArray(app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).getString(app.POD_UPLOAD_SET, "")).length());
    }

    @Test
    public void theFilterSheetSortAndScanNarrowTheList() throws Exception {
        DeliveryListActivity activity = deliveryList(R.id.btn_delivery, DeliveryListActivity.class);
        // The plain list has no floating button; ravi's role has the list/map switch.
        assertFalse(TestHost.texts(activity).contains(activity.getString(R.string.fab_word_deliver_selected)));
        // The list/map switch is shown for this user's role; right shows the map and left shows
        // the list again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_map_switch).getVisibility());
        IconSwitch mapSwitch = activity.findViewById(R.id.icon_switch);
        mapSwitch.setChecked(IconSwitch.Checked.RIGHT);
        TestHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_delivery_list).getVisibility());
        mapSwitch.setChecked(IconSwitch.Checked.LEFT);
        TestHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.mapview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_delivery_list).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.filter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // COD and to-pay each narrow the list to one consignment; all then customer restores the
        // three, sorted by customer as 100000003, 100000001, 100000002.
        sheet.findViewById(R.id.tv_cod_filter).performClick();
        assertEquals(Arrays.asList("100000002"), shown(activity));
        sheet.findViewById(R.id.tv_to_pay_filter).performClick();
        assertEquals(Arrays.asList("100000003"), shown(activity));
        sheet.findViewById(R.id.tv_all_filter).performClick();
        sheet.findViewById(R.id.tv_customer_filter).performClick();
        assertEquals(Arrays.asList("100000003", "100000001", "100000002"), shown(activity));
        sheet.findViewById(R.id.tv_done_filter).performClick();

        shadowOf(activity).clickMenuItem(R.id.scan);
        // The scan is started for a result, which is answered by hand with a scanned consignment
        // number.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The list is laid out before the scan result is delivered.
        rows(activity);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "100000001"));
        Intent opened = follow(activity, DeliveryUndeliveryActivity.class).getIntent();
        // The jsonRunsheet extra is a JSON array that holds only the scanned consignment.
        JSONArray sent = new JSONArray(opened.getStringExtra("jsonRunsheet"));
        assertEquals(1, sent.length());
        assertEquals("100000001", sent.getJSONObject(0).getString("ConsignmentNo"));
    }

    @Test
    public void withoutANetworkTheDeliveryIsStoredAndCountedOnTheDashboard() {
        DeliveryUndeliveryActivity screen = open("100000001");
        // The network goes only after the screen has opened, so the screen loaded online but saves
        // offline.
        TestHost.setNetwork(false);
        type(screen, R.id.edt_receiver_details_delivery, "Kiran Rao");
        select(screen, R.id.spn_relationship_delivery, "Self");
        screen.findViewById(R.id.fab_delivery_undelivery).performClick();

        DBHelper db = DBHelper.getInstance();
        podPanel(screen, R.id.fl_img_upload_btns);
        // Without a network the delivery is stored locally and removed from the runsheet, while
        // the server's status is unchanged.
        assertEquals(1, db.getOfflineDeliveriesCount());
        assertEquals(2, db.getDeliveryListDetailsByRunsheet().size());
        assertEquals("OutForDelivery", CourierServer.consignmentStatus("21", "100000001"));
        // Pausing and resuming reloads the dashboard's offline counter.
        dashboard.pause().resume();
        assertEquals("1", ((TextView) dashboard.get().findViewById(R.id.txt_pending_offline_delivery)).getText().toString());
    }

    /* ---------- helpers ---------- */

    /** Taps a dashboard button and waits for the list it opens to show the runsheet's three consignments. */
    private <T extends DeliveryListActivity> T deliveryList(int button, Class<T> screen) {
        // Taps the button, follows the intent it started, and remembers the controller in list.
        dashboard.get().findViewById(button).performClick();
        ActivityController<T> controller = follow(dashboard.get(), screen);
        list = controller;
        // Waits until the adapter holds all three consignments of the runsheet.
        TestHost.await("the pending deliveries", () -> shown(controller.get()).size() == 3);
        return controller.get();
    }

    /** Opens the delivery screen of one consignment from the list, by a tap on its row. */
    private DeliveryUndeliveryActivity open(String consignmentNo) {
        DeliveryListActivity activity = deliveryList(R.id.btn_delivery, DeliveryListActivity.class);
        // The row index is looked up by number; a number that is not shown gives -1, no view
        // holder, and a NullPointerException.
        row(rows(activity), shown(activity).indexOf(consignmentNo)).performClick();
        DeliveryUndeliveryActivity screen = follow(activity, DeliveryUndeliveryActivity.class).get();
        // Settles the screen's opening work before the caller fills in fields.
        TestHost.settle();
        return screen;
    }

    /** Waits for the screen to take the server's answer: the POD upload panel in its container. */
    private static Fragment podPanel(DeliveryUndeliveryActivity screen, int container) {
        // Polls until the fragment in the container is the POD panel, then returns that fragment.
        TestHost.await("the POD panel", () -> screen.getSupportFragmentManager().findFragmentById(container) instanceof POD_Upload_Fragment);
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // Takes the next started intent, asserts its target class, and builds and sets up that
        // activity from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static List<String> shown(DeliveryListActivity activity) {
        List<String> numbers = new ArrayList<>();
        RecyclerView rv = activity.findViewById(R.id.rv_delivery_list);
        // Before the adapter is attached the result is an empty list, so callers can poll on its
        // size.
        if (rv.getAdapter() != null) {
            for (Res_DispRunsheet_List row : ((DeliveryListAdapter) rv.getAdapter()).getDataList()) {
                numbers.add(row.getConsignmentNo());
            }
        }
        return numbers;
    }

    /** The list laid out, as the device draws it. */
    private static RecyclerView rows(DeliveryListActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_delivery_list);
        // Measures and lays out at a fixed 1080×1920 so the RecyclerView binds view holders;
        // without layout findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // The holder's constraintLayout is the view that takes the row's tap.
        return ((DeliveryListAdapter.MyViewHolder) rv.findViewHolderForAdapterPosition(position)).constraintLayout;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Matches items by String.valueOf and selects the first equal one; if none matches, the test
     * fails with the missing name.
     */
    private static void select(Activity activity, int id, String name) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        fail("no " + name);
    }

    /** Lets the snackbars and fades of the moment finish. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of the snackbar shown last. */
    private static String snackbar(Activity activity) {
        settle();
        List<TextView> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        // Returns null when no visible snackbar is found.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> out) {
        // Uses the Material library's snackbar id and counts only views that are shown.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The camera as the capture intent asks: a JPEG written to the file it names, then RESULT_OK. */
    private static void takePhoto(Activity activity, View button) throws Exception {
        button.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The file name comes from the last path segment of the output URI and is written under
        // filesDir/pod.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 800×600 bitmap compressed as a JPEG at quality 90 stands for the photo.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "pod/" + output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, because the capture's output is the file written above.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
