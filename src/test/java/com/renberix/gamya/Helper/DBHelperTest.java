/*
 * Exercises DBHelper through the calls its screens make, filled with lists fetched synchronously
 * from the test server. sync mirrors the dashboard: for each table it deletes the rows and then
 * inserts the fresh list, so running it twice must still leave one copy of everything. The other
 * tests read ids and names back through the lookup methods, check that offline records refuse
 * duplicates, check that the counters rise on insert and fall on delete, and check the delivery
 * list's filter and sort codes.
 */
package com.renberix.gamya.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renberix.gamya.App;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Request.Req_Carrier;
import com.renberix.gamya.Model.Services.Request.Req_CustomerInfoList;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_Doc_Type;
import com.renberix.gamya.Model.Services.Request.Req_LocationInfo;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/** The store as its callers use it, filled with the server's own lists as the dashboard's sync hands them. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * The same host, company and origin ids go into every request, so all fetched lists belong to
     * one branch.
     */
    private static final String HOST = TestHost.HOST_ID;
    private static final String COMPANY = "1";
    private static final String ORIGIN = "11";

    private DBHelper db;
    private IAPIService api;

    @Before
    public void setUp() {
        App app = TestHost.setUp();
        db = DBHelper.getInstance();
        api = app.getApiService(false);
    }

    private static <T> T fetch(Call<T> call) throws IOException {
        // execute runs the call on the current thread, so each list is complete before it is
        // inserted. body() is null for a non-success response, and that null would then reach the
        // insert call.
        return call.execute().body();
    }

    /** The dashboard's sync: each list fetched, its table cleared, the list inserted. */
    private void sync() throws IOException {
        // Clearing each table before its insert is what keeps a second sync from doubling every
        // list.
        db.deleteCarrierServiceRecords();
        db.insertCarrierServiceData(fetch(api.getCarrier(new Req_Carrier(HOST, COMPANY))));
        db.deleteLocationInfoRecords();
        db.insertLocationInfoData(fetch(api.getLocationInfo(new Req_LocationInfo(HOST, "1", "", ""))));
        db.deleteCustomerInfoListRecords();
        db.insertCustomerInfoListData(fetch(api.getCustomerInfoList(
                new Req_CustomerInfoList(HOST, "2024", COMPANY, ORIGIN, ""))));
        db.deleteDocTypeRecords();
        db.insertDocTypeData(fetch(api.getDocType(new Req_Doc_Type(HOST, COMPANY))));
        // An English locale keeps the month and day as ASCII digits in the MM/dd/yyyy text the
        // request carries.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", new Locale("en"));
        Calendar calendar = Calendar.getInstance();
        String from = format.format(calendar.getTime());
        // The end date is two days after today, and Calendar.add rolls it across month and year
        // ends. In the request the later date goes before the earlier one.
        calendar.add(Calendar.DATE, 2);
        db.deleteDeliveryListRecords();
        db.insertDeliveryData(fetch(api.getRunsheetList(new Req_DispRunsheet_List(HOST, COMPANY, "502", "0",
                format.format(calendar.getTime()), from, "0", "0", "1", "0", ORIGIN, "0", "0"))));
    }

    /**
     * Writes each item as "id name", so a list reads like [2 Air, 1 Surface] and a whole list
     * compares in one assertion.
     */
    private static String items(List<DropDownItem> list) {
        List<String> out = new ArrayList<>();
        for (DropDownItem item : list) {
            out.add(item.getId() + " " + item.getName());
        }
        return out.toString();
    }

    private static String consignments(List<Res_DispRunsheet_List> list) {
        List<String> out = new ArrayList<>();
        for (Res_DispRunsheet_List row : list) {
            out.add(row.getConsignmentNo());
        }
        return out.toString();
    }

    @Test
    public void aSecondSyncReplacesTheListsInsteadOfAddingToThem() throws IOException {
        sync();
        sync();
        // The expected lists are in name order, not id order: 2 Air comes before 1 Surface, and 2
        // Express before 1 Standard.
        assertEquals("[2 Air, 1 Surface]", items(db.getCarriers()));
        assertEquals("[2 Express, 1 Standard]", items(db.getServiceDetails(1)));
        assertEquals(5, db.getLocationNames().size());
        assertEquals("[1 India]", items(db.getCountryDetails()));
        assertEquals("[1 Corporate, 2 Retail]", items(db.getCustomerGroupDetails()));
        assertEquals("[1 Documents, 2 Non Documents]", items(db.getDocTypeDetails()));
        // Three deliveries after two syncs confirms that the runsheet table was replaced and not
        // appended.
        assertEquals(3, db.getDeliveriesCount());
    }

    /** BookingActivity's lookups: spinner text back to ids, ids back to names, and the cascades. */
    @Test
    public void bookingFindsIdsByNameAndNamesById() throws IOException {
        sync();
        List<DropDownItem> origins = db.getLocationsByCountry(1);
        assertEquals("[13 Bengaluru - BLR, 11 Hyderabad - HYD, 14 Mumbai - BOM, 12 Secunderabad - SEC, 15 Warangal - WGL]",
                items(origins));
        // The spinner text has the form "Hyderabad - HYD". Cutting it at the dash and trimming
        // leaves "Hyderabad", which maps back to id 11.
        String origin = origins.get(1).getName();
        assertEquals(11, db.getLocationItemId(origin.substring(0, origin.indexOf("-")).trim()));
        assertEquals("Hyderabad", db.getLocationItemName(11));
        // The country id is passed here as the string "1", not as an int.
        assertTrue(db.isLocationExists("1", "Hyderabad"));

        assertEquals(1, db.getCountryItemId("India"));
        assertEquals("India", db.getCountryItemName(1));
        assertEquals("[29 Karnataka, 27 Maharashtra, 36 Telangana]", items(db.getStates(1)));
        assertEquals(36, db.getStateItemId("Telangana"));
        assertEquals("Telangana", db.getStateItemName(36));
        // getCities takes the state id as a string, while getStates takes the country id as an
        // int.
        assertEquals("[11 Hyderabad, 12 Secunderabad, 15 Warangal]", items(db.getCities("36")));
        assertEquals("Warangal", db.getCityItemName(15));

        assertEquals("Express", db.getServiceItemName(2));
        assertEquals("Non Documents", db.getDocTypeItemName(2));
        assertEquals("[201 Acme Traders, 203 Deccan Pharma]", items(db.getCustomers("1")));
        // Customer type and manual-rate flag are looked up by customer name. The walk-in customer
        // has flag 1 and a regular customer has 0.
        assertEquals("Cash", db.getCustomerType("Walk-in Customer"));
        assertEquals(1, db.getIsManualRate("Walk-in Customer"));
        assertEquals(0, db.getIsManualRate("Acme Traders"));
    }

    @Test
    public void offlineCountsRiseWhenRecordsAreStoredAndFallWhenSentOrBooked() {
        // Inserts return the new row id. A second insert with the same consignment number returns
        // -1, so duplicates are refused and the count stays at one.
        assertTrue(db.insertOfflineBookingData("{\"ConsignmentNo\":\"100000101\"}", "100000101", "2024") > 0);
        assertEquals(-1, db.insertOfflineBookingData("{\"ConsignmentNo\":\"100000101\"}", "100000101", "2024"));
        assertTrue(db.insertOfflineDeliveryData("{\"ConsignmentNo\":\"100000001\"}", "100000001", "2024") > 0);
        assertEquals(-1, db.insertOfflineDeliveryData("{\"ConsignmentNo\":\"100000001\"}", "100000001", "2024"));
        // Pickups are inserted with no return check; their rows are told apart by the pickup
        // number in the fourth argument.
        db.insertPickupReqData("{}", "0", "2024", "PK7001", "Abids Road", "9848011111", null);
        db.insertPickupReqData("{}", "0", "2024", "PK7002", "Park Lane", "9848022222", null);
        db.insertOfflineImage("100000001", "2024", "POD", "/sdcard/pod.jpg");
        db.insertOfflineImage("100000001", "2024", "Signature", "/sdcard/sign.jpg");
        assertEquals(1, db.getOfflineBookingsCount());
        assertEquals(1, db.getOfflineDeliveriesCount());
        assertEquals(2, db.getOfflineImagesCount());
        // Expected 4 = 1 booking + 1 delivery + 2 images; the two pickups are not part of this
        // total.
        assertEquals(4, db.getOfflineOnlineStatusCount());
        assertEquals(2, db.getOfflinePickupCount());

        // Element 0 of each stored row is the key that the matching delete method takes.
        db.deleteOfflineBooking(db.getOfflineBookings().get(0)[0]);
        db.deleteOfflineDelivery(db.getOfflineDeliveries().get(0)[0]);
        db.deleteOfflineImage(db.getOfflineImages().get(0)[0]);
        db.deleteBookedPickupRecord(db.getPickupList().get(0)[0]);
        assertEquals(0, db.getOfflineBookingsCount());
        assertEquals(0, db.getOfflineDeliveriesCount());
        assertEquals(1, db.getOfflineAllImagesCount());
        // After one of each is removed: 0 + 0 + 1 remaining image = 1.
        assertEquals(1, db.getOfflineOnlineStatusCount());
        // The first pickup listed was PK7001 and it was deleted, so PK7002 is now first; element 1
        // holds the pickup number.
        assertEquals("PK7002", db.getPickupList().get(0)[1]);
    }

    /** DeliveryListActivity: filter 0 all, 1 COD, 2 to-pay; sort 0 consignment no., 1 consignee, 2 runsheet. */
    @Test
    public void deliveryListFiltersAndSorts() throws IOException {
        sync();
        assertEquals("[100000001, 100000002, 100000003]", consignments(db.getDeliveryListDetails(new int[]{0}, new int[]{0})));
        assertEquals("[100000002]", consignments(db.getDeliveryListDetails(new int[]{1}, new int[]{0})));
        assertEquals("[100000003]", consignments(db.getDeliveryListDetails(new int[]{2}, new int[]{0})));
        assertEquals("[100000003, 100000001, 100000002]", consignments(db.getDeliveryListDetails(new int[]{0}, new int[]{1})));

        db.deleteDeliveryToConsigneeRecord("100000002");
        // The runsheet listing leaves out the consignment that was deleted as delivered.
        assertEquals("[100000001, 100000003]", consignments(db.getDeliveryListDetailsByRunsheet()));
    }
}
