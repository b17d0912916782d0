/*
 * Tests receiving a manifest. setUp signs in, opens the receive-manifest list with its two
 * manifests, picks M1001 and opens its two-row consignment list. Consignments are marked by
 * tapping a row or by a faked scan result, and then the receive button or the close menu item
 * updates the stub server. The tests poll the server for manifest and consignment status, always
 * queried with the value 21. okAndBack dismisses the final dialog and returns to the list, which
 * must then no longer show the closed manifest.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.renberix.gamya.Adapters.ReceiveManifestConsignmentListAdapter;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiveManifestJobTest {

    private ReceiveManifestActivity manifests;
    private ReceiveManifestConsignmentListActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() {
        TestHost.setUp();
        manifests = ManagerDashboardSupport.open(ManagerDashboardSupport.signIn(), R.id.btn_receive_manifest,
                ReceiveManifestActivity.class);
        assertEquals(2, shown().size());
        ListView list = manifests.findViewById(R.id.lv_receive_manifest);
        // The click goes to M1001's list position, so the test does not depend on the order in
        // which the stub returns manifests.
        list.performItemClick(null, shown().indexOf("M1001"), 0);
        screen = Robolectric.buildActivity(ReceiveManifestConsignmentListActivity.class,
                shadowOf(manifests).getNextStartedActivity()).setup().get();
        rows = screen.findViewById(R.id.rv_recv_manifest_consig_list);
        TestHost.idle();
        // Idle first so the rows bind; M1001 holds two consignments, 100000006 and 100000007.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(TestHost.texts(screen).contains(screen.getString(R.string.fab_word_receive)));
    }

    @Test
    public void consignmentsMarkedByTapAndScanAreReceivedAndTheManifestClosesAndLeavesTheList() {
        // Row 0 is 100000006 and the other is marked by scanning, so both ways of marking are
        // covered before the receive button is pressed.
        tap(0);
        scan("100000007");
        screen.findViewById(R.id.fab_recv_manifest_consig_list).performClick();

        TestHost.await("the manifest closed", () -> "Closed".equals(status()));
        assertEquals("Received", CourierServer.consignmentStatus("21", "100000006"));
        assertEquals("Received", CourierServer.consignmentStatus("21", "100000007"));
        TestHost.await("the close status", () -> message().equals("Manifest Closed Successfully"));
        okAndBack();
        assertEquals(1, shown().size());
        assertEquals("M1002", shown().get(0));
    }

    @Test
    public void closingWithAConsignmentMissingAsksAndClosesForLess() {
        scan("999999999");
        // An unknown scanned number matches no row, and the screen asks for a sync instead.
        assertTrue(TestHost.texts(screen).contains("Please Sync the Data to proceed"));
        tap(0);
        screen.findViewById(R.id.fab_recv_manifest_consig_list).performClick();
        TestHost.await("the first received", () -> "Received".equals(CourierServer.consignmentStatus("21", "100000006")));
        // settle lets the receive work finish before the close, so the close sees one consignment
        // received and one not.
        TestHost.settle();

        shadowOf(screen).clickMenuItem(R.id.close);
        assertTrue(message().startsWith("Not marked as received: 1 consignment."));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        TestHost.await("the manifest closed", () -> "Closed".equals(status()));
        assertEquals("Short", CourierServer.consignmentStatus("21", "100000007"));
        // Closing short marks the unreceived consignment Short and stores a count of 1 on the
        // manifest.
        assertEquals("1", CourierServer.manifest("21", "M1001").get("ShortCount").getAsString());
        TestHost.await("the close status", () -> message().equals("Manifest Closed Successfully"));
        okAndBack();
        assertEquals(1, shown().size());
    }

    /**
     * Taps the whole row layout through its view holder, which must already be laid out at that
     * position.
     */
    private void tap(int position) {
        ((ReceiveManifestConsignmentListAdapter.MyViewHolder) rows.findViewHolderForAdapterPosition(position))
                .constraintLayout.performClick();
    }

    /**
     * Plays the scanner: the scan menu item starts an intent, which is answered with OK and the
     * number as the scan result.
     */
    private void scan(String consignmentNo) {
        shadowOf(screen).clickMenuItem(R.id.scan);
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, consignmentNo));
        TestHost.idle();
    }

    private String status() {
        return CourierServer.manifest("21", "M1001").get("Status").getAsString();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so the await loops can poll before
        // the dialog appears without failing or throwing.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** OK on the close status, then back to the manifest list, which is read again. */
    private void okAndBack() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        TestHost.idle();
        // The screen is finished by hand and its result is delivered to the list as canceled;
        // after idle, the list reads its manifests again on that result.
        screen.finish();
        shadowOf(manifests).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        TestHost.idle();
    }

    /**
     * The adapter's items as text, in the order shown; for this list they are the manifest
     * numbers.
     */
    private List<String> shown() {
        ListView list = manifests.findViewById(R.id.lv_receive_manifest);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }
}
