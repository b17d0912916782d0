/*
 * Checks that an Intent carrying a booking and a list of pieces survives being flattened to a
 * Parcel and rebuilt. The Intent is written, the Parcel rewound and read back, and then each extra
 * is read. Chosen booking fields are compared directly. The pieces are compared through their Gson
 * JSON, which covers every field and the order at once.
 */
package com.renberix.gamya.Model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Model.Common.Intent.Intent_Booking;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParcelableModelsTest {

    /**
     * BookingActivity hands the booking and its pieces to VolumetricWeightActivity in an Intent, and
     * the pieces come back the same way; every field of a piece goes on to the booking request.
     */
    @Test
    public void piecesAndBookingSurviveTheTripBetweenScreens() {
        App app = (App) RuntimeEnvironment.getApplication();
        ArrayList<ObjInsertPiecDetails> pieces = new ArrayList<>();
        pieces.add(new ObjInsertPiecDetails("2", "10", "20", "30", "6000", "1.5", "Fragile", "201", "0",
                "102", "11", "1", "orders@mail.example", "36"));
        // Empty strings here, where the first piece has text, check that empty values come back as
        // well.
        pieces.add(new ObjInsertPiecDetails("1", "5", "5", "5", "125", "0.25", "", "201", "0", "102", "11",
                "1", "", "36"));
        Intent sent = new Intent();
        sent.putExtra(app.BOOKING_OBJ, new Intent_Booking("201", "1", "2", "3", "13"));
        sent.putParcelableArrayListExtra(app.PIECES_LIST, pieces);

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Without rewinding, createFromParcel would start reading at the end of what was written.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt extras need a class loader that can find Intent_Booking and
        // ObjInsertPiecDetails when they are first read.
        received.setExtrasClassLoader(getClass().getClassLoader());

        Intent_Booking booking = received.getParcelableExtra(app.BOOKING_OBJ);
        assertEquals("201", booking.getCustomerId());
        assertEquals("3", booking.getNoOfPieces());
        assertEquals("13", booking.getDestinationId());
        ArrayList<ObjInsertPiecDetails> back = received.getParcelableArrayListExtra(app.PIECES_LIST);
        // Comparing the JSON of both lists checks every field of every piece, in order, without
        // ObjInsertPiecDetails needing equals().
        assertEquals(new Gson().toJson(pieces), new Gson().toJson(back));
    }
}
