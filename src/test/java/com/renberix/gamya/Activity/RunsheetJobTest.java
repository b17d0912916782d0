/*
 * Drives the runsheet consignment list from start to finish on Robolectric against the
 * CourierServer stub. setUp signs in as a manager, picks a route and a delivery staff member on
 * the runsheet screen, and builds the consignment list from the intent that screen starts, so the
 * test begins on an open runsheet. The test then covers sync offline and online, the sort dialog,
 * search, putting a consignment on the runsheet and closing it. It reads the list through shown()
 * and checks the server's records after each step.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renberix.gamya.Adapters.RunsheetConsignmentListAdapter;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class RunsheetJobTest {

    private RunsheetConsignmentListActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() {
        TestHost.setUp();
        RunsheetActivity runsheet = ManagerDashboardSupport.open(ManagerDashboardSupport.signIn(), R.id.btn_runsheet,
                RunsheetActivity.class);
        // Route 1 and staff 503 are picked by DropDownItem id, not by position, so a change in
        // spinner order does not break setup.
        choose(runsheet.findViewById(R.id.spn_route_runsheet), 1);
        choose(runsheet.findViewById(R.id.spn_delivery_staff_runsheet), 503);
        runsheet.findViewById(R.id.btn_open_runsheet).performClick();
        // peek leaves the intent in place so that getNextStartedActivity below can take it, and
        // the consignment list is built from that same intent.
        TestHost.await("the consignment list", () -> shadowOf(runsheet).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(RunsheetConsignmentListActivity.class,
                shadowOf(runsheet).getNextStartedActivity()).setup().get();
        rows = screen.findViewById(R.id.rv_runsheet_consig_list);
        // Seeing the close-runsheet label shows that setup reached an open runsheet before the
        // test runs.
        assertTrue(TestHost.texts(screen).contains(screen.getString(R.string.fab_word_close_runsheet)));
    }

    @Test
    public void syncSearchSortThenARunsheetIsMadeAndClosedAndItsOtpSent() {
        // By consignee name at first.
        assertEquals(Arrays.asList("100000010", "100000005"), shown());

        // With the network off, sync shows the offline message and leaves the create/close button
        // clickable, so a failed sync does not lock the screen.
        TestHost.setNetwork(false);
        shadowOf(screen).clickMenuItem(R.id.sync);
        TestHost.await("the offline message", () -> TestHost.texts(screen).contains(
                "No internet connection. Please try again when you are online."));
        assertTrue(screen.findViewById(R.id.fab_runheet_create_runsheet_consig_list).isClickable());

        TestHost.setNetwork(true);
        shadowOf(screen).clickMenuItem(R.id.sync);
        // Synced, the list comes in the server's order.
        TestHost.await("the sync", () -> shown().equals(Arrays.asList("100000005", "100000010")));
        // The filter dialog stays the latest dialog for both taps: by consignee name 100000010
        // comes first, and by consignment number 100000005 comes first.
        shadowOf(screen).clickMenuItem(R.id.filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_consignee_name_filter_runsheet).performClick();
        TestHost.idle();
        assertEquals(Arrays.asList("100000010", "100000005"), shown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_consign_no_filter_runsheet).performClick();
        TestHost.idle();
        assertEquals(Arrays.asList("100000005", "100000010"), shown());

        SearchView search = screen.findViewById(R.id.search_activity_runsheet_consig_list);
        // The search narrows the list to 100000010. Tapping that row asks the server to put it on
        // a runsheet, and getRunsheetId stops being null once the answer arrives.
        search.setQuery("anita", false);
        TestHost.await("the search", () -> shown().equals(Arrays.asList("100000010")));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_item_runsheet_consignment).performClick();
        RunsheetConsignmentListAdapter adapter = (RunsheetConsignmentListAdapter) rows.getAdapter();
        TestHost.await("the consignment on a runsheet", () -> adapter.getRunsheetId() != null);
        // The server now holds the consignment as OnRunsheet, under a runsheet for staff 503 as
        // picked in setUp.
        String runsheetId = CourierServer.consignment("21", "100000010").get("RunsheetId").getAsString();
        assertEquals("OnRunsheet", CourierServer.consignmentStatus("21", "100000010"));
        assertEquals("503", CourierServer.runsheet("21", runsheetId).get("EmployeeId").getAsString());
        search.setQuery("", false);
        TestHost.await("the search cleared", () -> shown().size() == 2);

        // A second tap on the button closes the runsheet. The OTP appearing for the consignment
        // marks the close as finished, after which the runsheet reads Closed and the consignment
        // OutForDelivery.
        screen.findViewById(R.id.fab_runheet_create_runsheet_consig_list).performClick();
        TestHost.await("the OTP", () -> CourierServer.lastOtp("100000010") != null);
        assertEquals("Closed", CourierServer.runsheet("21", runsheetId).get("Status").getAsString());
        assertEquals("OutForDelivery", CourierServer.consignmentStatus("21", "100000010"));
        Dialog status = ShadowDialog.getLatestDialog();
        assertNotNull(status);
        assertEquals("Runsheet Closed Successfully\nRunsheet Id: " + runsheetId,
                ((TextView) status.findViewById(android.R.id.message)).getText().toString());

        // Closed, the runsheet no longer holds the screen: back leaves it.
        status.findViewById(android.R.id.button1).performClick();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Every position is checked, so with duplicate ids the last match wins, and with no match the
     * selection stays as it was. Each item must be a DropDownItem or the cast throws.
     */
    private static void choose(Spinner spinner, int id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((DropDownItem) spinner.getItemAtPosition(i)).getId() == id) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Idles first so pending adapter updates are laid out, then reads each row's consignment
     * number in adapter order. Every position must have a bound view holder, which holds for the
     * two rows here.
     */
    private List<String> shown() {
        TestHost.idle();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            numbers.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_consignment_no_item_runsheet)).getText().toString());
        }
        return numbers;
    }
}
