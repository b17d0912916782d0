/*
 * Drives the delivery list screens against the test server's three out-for-delivery consignments,
 * in both modes that the stored checkbox flag selects. signedIn writes the session preferences
 * first, and only then is an activity built. loaded waits for the adapter to fill, and row forces
 * a layout so that RecyclerView has bound view holders to hand back. The bulk test toggles rows
 * and checks that only the checked ones travel to DeliveryUndeliveryActivity as the jsonRunsheet
 * JSON array. The single test narrows the list by search, taps the one match, and then builds the
 * delivery screen from the captured intent.
 */
package com.renberix.gamya.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renberix.gamya.Activity.BulkDeliveryListActivity;
import com.renberix.gamya.Activity.DeliveryListActivity;
import com.renberix.gamya.Activity.DeliveryUndeliveryActivity;
import com.renberix.gamya.App;
import com.renberix.gamya.Fragment.Delivery_Fragment;
import com.renberix.gamya.Fragment.Undelivery_Fragment;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryListAdapterTest {

    /**
     * Comes from TestHost.setUp; its key constants name the preference entries that the screens
     * read as the session.
     */
    private App app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    /** Signed in as ravi (employee 502, Hyderabad), with the dashboard's single or bulk delivery flag. */
    private void signedIn(boolean bulk) {
        // apply writes to disk in the background, but the in-memory preferences hold the values at
        // once, so an activity built right after sees them. The bulk flag decides whether rows
        // show checkboxes: VISIBLE in bulk mode, GONE otherwise.
        app.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).edit()
                .putString(app.HOST_ID, TestHost.HOST_ID).putString(app.COMPANY_ID, "1")
                .putString(app.EMPLOYEE_ID, "502").putString(app.ORIGIN_LOC_ID, "11").putString(app.USER_ID, "102")
                .putBoolean(app.IS_CHECKBOX_VISIBLE, bulk).apply();
    }

    /** Waits for the server's list of ravi's three consignments out for delivery. */
    private static RecyclerView loaded(DeliveryListActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_delivery_list);
        // The null check comes first so that getItemCount is never called before the adapter is
        // set. The test needs exactly three rows, so a partial list keeps it waiting.
        TestHost.await("the pending deliveries", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        return rv;
    }

    private static DeliveryListAdapter.MyViewHolder row(RecyclerView rv, int position) {
        // RecyclerView only creates and attaches view holders during layout, and the view has no
        // real size under Robolectric until measured. Without this step
        // findViewHolderForAdapterPosition would return null for rows that were never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (DeliveryListAdapter.MyViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void bulkModeTapsCheckRowsAndTheBulkScreenSendsTheCheckedOnes() throws Exception {
        signedIn(true);
        BulkDeliveryListActivity activity = Robolectric.buildActivity(BulkDeliveryListActivity.class).setup().get();
        RecyclerView rv = loaded(activity);

        // Each tap toggles its row. Row 2 is checked and then unchecked, so the taps 0, 2, 2, 1
        // should leave rows 0 and 1 checked.
        row(rv, 0).constraintLayout.performClick();
        row(rv, 2).constraintLayout.performClick();
        row(rv, 2).constraintLayout.performClick();
        row(rv, 1).constraintLayout.performClick();

        assertEquals(View.VISIBLE, row(rv, 0).checkBox.getVisibility());
        assertTrue(row(rv, 0).checkBox.isChecked() && row(rv, 1).checkBox.isChecked() && !row(rv, 2).checkBox.isChecked());
        // In bulk mode a row tap only changes the checkbox; nothing starts until the button is
        // pressed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The button sends just the checked rows. Row 0 was checked before row 1, which is also
        // their list order, so the array holds 001 and then 002.
        activity.findViewById(R.id.fab_activity_bulk_delivery).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryUndeliveryActivity.class.getName(), next.getComponent().getClassName());
        JSONArray sent = new JSONArray(next.getStringExtra("jsonRunsheet"));
        assertEquals(2, sent.length());
        assertEquals("100000001", sent.getJSONObject(0).getString("ConsignmentNo"));
        assertEquals("100000002", sent.getJSONObject(1).getString("ConsignmentNo"));
    }

    @Test
    public void singleModeSearchAndTapOpenTheDeliveryScreenWithItsTwoTabs() throws Exception {
        signedIn(false);
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        RecyclerView rv = loaded(activity);
        SearchView search = activity.findViewById(R.id.sv_delivery_list);

        // The query is set without submitting, so the list has to narrow from the typed text
        // alone; the await allows for any delay before one row remains.
        search.setQuery("farhan", false);
        TestHost.await("the search", () -> rv.getAdapter().getItemCount() == 1);
        DeliveryListAdapter.MyViewHolder farhan = row(rv, 0);
        // Single mode hides the checkbox, so a tap acts on the row itself.
        assertEquals(View.GONE, farhan.checkBox.getVisibility());
        // In single mode a tap starts the delivery screen straight away, carrying a one-element
        // array with only that row.
        farhan.constraintLayout.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryUndeliveryActivity.class.getName(), next.getComponent().getClassName());
        JSONArray sent = new JSONArray(next.getStringExtra("jsonRunsheet"));
        assertEquals(1, sent.length());
        assertEquals("100000003", sent.getJSONObject(0).getString("ConsignmentNo"));
        // Clearing the query must bring back all three rows, so filtering must not drop entries
        // from the underlying list.
        search.setQuery("", false);
        TestHost.await("the cleared search", () -> rv.getAdapter().getItemCount() == 3);

        // The captured intent is passed to the builder, so the new screen receives the same
        // jsonRunsheet extra that the list sent.
        DeliveryUndeliveryActivity screen = Robolectric.buildActivity(DeliveryUndeliveryActivity.class, next).setup().get();
        TestHost.idle();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Delivery", tabs.getTabAt(0).getText().toString());
        assertEquals("Undelivery", tabs.getTabAt(1).getText().toString());
        // The pager is read through the activity's mViewPager field, and its accessors expose the
        // two fragments behind the tabs.
        SectionPagerAdapterForDelivery pager = (SectionPagerAdapterForDelivery) screen.mViewPager.getAdapter();
        assertTrue(pager.getDeliveryFragment() instanceof Delivery_Fragment);
        assertTrue(pager.getUndeliveryFragment() instanceof Undelivery_Fragment);
        // The consignment number from the intent must appear among the screen's visible texts.
        assertTrue(TestHost.texts(screen).contains("100000003"));
    }
}
