/*
 * Drives the app's Retrofit service synchronously against CourierServer, which TestHost restarts
 * from its seed before each test, so records written in one test never reach the next. Each test
 * sends requests shaped as the screens or offline sync build them. It then reads back either the
 * response body or, for the delivery, the server's stored consignment status. The booking test
 * chains four calls in order: it books, puts the booking on a runsheet, closes that runsheet, and
 * only then asks for the pending list.
 */
package com.renberix.gamya.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.TestHost;
import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.Model.Services.Request.Req_CloseRunsheet;
import com.renberix.gamya.Model.Services.Request.Req_CreateRunsheet;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_Login;
import com.renberix.gamya.Model.Services.Response.Res_Booking;
import com.renberix.gamya.Model.Services.Response.Res_CreateRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_Delivery;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import courierstub.CourierServer;

/** The app's own calls, answered by the server stand-in from its seed. */
@RunWith(RobolectricTestRunner.class)
public class IAPIServiceTest {

    /**
     * Taken once when the class loads and put into the booking and delivery JSON as CurrentYear.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private App app;
    private IAPIService api;

    @Before
    public void setUp() {
        // Restarts the server and resets network, permissions and location, so every test starts
        // from the same seeded data.
        app = TestHost.setUp();
        api = app.getApiService(false);
    }

    @Test
    public void signInRefusesAWrongPassword() throws Exception {
        // This request matches the good sign-in below except for the password's last character, so
        // only the password differs.
        Res_Login wrong = api.getUserDetails(new Req_Login("21", "ravi", "Ravi@124", "9876500002", "0", "0", "1")).execute().body();
        assertTrue(wrong.getIsError());
        // An error response must also carry a non-empty message.
        assertFalse(wrong.getErrorMessage().isEmpty());

        Res_Login right = api.getUserDetails(new Req_Login("21", "ravi", "Ravi@123", "9876500002", "0", "0", "1")).execute().body();
        assertFalse(right.getIsError());
        // The employee id 502 returned here is the one the runsheet and pending-list requests
        // below send for this user.
        assertEquals("502", right.getEmployeeId());
    }

    @Test
    public void aBookingPutOnARunsheetIsListedForDelivery() throws Exception {
        // Month first, 12-hour clock with AM/PM, English month and digits whatever the default
        // locale.
        String now = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date());
        // As the offline sync sends a stored booking: a Hyderabad customer's parcel for Hyderabad.
        Req_Booking booking = new Gson().fromJson("{\"HostId\":\"21\",\"CompanyId\":\"1\",\"UserId\":\"101\","
                + "\"ConsignmentNo\":\"100000100\",\"CurrentYear\":\"" + YEAR + "\",\"BookingDateTime\":\"" + now + "\","
                + "\"CustomerId\":\"201\",\"OriginId\":\"11\",\"DestinationId\":\"11\",\"NoOfPieces\":\"1\",\"ActualWeight\":\"2\","
                + "\"ConsigneeName\":\"Asha Rani\",\"ConsigneeAddress\":\"Road No. 10, Banjara Hills\",\"ConsigneeMobile\":\"9848000100\","
                + "\"GrandTotal\":\"120.00\",\"TopayCharges\":\"0\"}", Req_Booking.class);
        // Origin and destination are both location 11, the same location the pending-list query
        // below sends.
        Res_Booking booked = api.booking(booking).execute().body();
        // Passing the message as the assertion text shows the server's reason if the booking is
        // refused.
        assertFalse(booked.getMessage(), booked.getIsError());

        // The manager puts it on ravi's route-1 runsheet and closes the runsheet, as RunsheetConsignmentListActivity does.
        Res_CreateRunsheet onRunsheet = api.createRunsheet(new Req_CreateRunsheet("21", "11", "100000100", "1", "502", "501", "101"))
                .execute().body();
        assertFalse(onRunsheet.getErrorMessage(), onRunsheet.getIsError());
        // The id comes from the server, and the listed row must carry it at the end.
        String runsheetId = onRunsheet.getRunsheetId();
        // Closing uses the id the server just returned, so it acts on this runsheet only.
        assertFalse(api.closeRunsheet(new Req_CloseRunsheet(runsheetId, "1", "21", "1602", "1")).execute().body().getIsError());

        // Ravi's pending deliveries, asked as DeliveryListActivity asks them.
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        // Calendar.add rolls over month and year ends, so Dec 31 plus two gives Jan 2 of the next
        // year.
        Calendar plusTwo = Calendar.getInstance();
        plusTwo.add(Calendar.DATE, 2);
        List<Res_DispRunsheet_List> list = api.getRunsheetList(new Req_DispRunsheet_List("21", "1", "502", "0",
                day.format(plusTwo.getTime()), day.format(new Date()), "0", "0", "0", "0", "11", "0", "0")).execute().body();
        Res_DispRunsheet_List listed = null;
        // Keeps the last matching row; with no match listed stays null and the next line throws a
        // NullPointerException instead of an assertion failure.
        for (Res_DispRunsheet_List row : list) {
            if (row.getConsignmentNo().equals("100000100")) {
                listed = row;
            }
        }
        assertEquals(runsheetId, listed.getRunsheetId());
        assertEquals("Asha Rani", listed.getConsigneeName());
    }

    @Test
    public void aDeliveryChangesTheConsignmentStatus() throws Exception {
        // As the offline sync sends a stored delivery, on the host the delivery screen calls.
        Req_Delivery delivery = new Gson().fromJson("{\"ConsignmentNo\":\"100000001\",\"CurrentYear\":\"" + YEAR + "\","
                + "\"CompanyID\":\"1\",\"HostID\":\"21\",\"CustomerID\":\"201\",\"Received_By\":\"Kiran Rao\",\"ReasonID\":\"0\","
                + "\"RelationId\":\"1\",\"USER_ID\":\"102\",\"CurrentLocID\":\"11\"}", Req_Delivery.class);
        // Uses the overload that takes a base URL, not the default service built in setUp.
        Res_Delivery res = app.getApiService("https://deliveryapi.example/", false).updateDeliveryStatus(delivery).execute().body();
        assertFalse(res.getMessage(), res.getIsError());
        // Reads the server's own record rather than the response, so it proves the status was
        // stored, not just acknowledged.
        assertEquals("Delivered", CourierServer.consignmentStatus(TestHost.HOST_ID, "100000001"));
    }
}
