/*
 * Sends one proof-of-delivery photo through the upload panel twice: once with the test server
 * reachable and once with the network off. It then checks whether the image reached the server or
 * the offline table. setUp stores the current year as master data before any screen opens.
 * uploadAPodImage follows the screen's own order: enter the consignment, submit so the panel
 * appears, start the camera, write a photo where the camera intent asked for it, return RESULT_OK,
 * and tap upload.
 */
package com.renberix.gamya.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renberix.gamya.Activity.PODUploadActivity;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Model.Services.Response.Res_CurrentYears;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Year;
import java.util.List;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class POD_Upload_FragmentTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Year.now reads the JVM clock, so the stored year always matches the run date rather than
        // a fixed value.
        String year = String.valueOf(Year.now().getValue());
        // The years the master-data sync stores; the POD screen picks the consignment's year from them.
        DBHelper.getInstance().insertCurrentYearsData(new Gson().fromJson("[{\"YearId\":\"" + year + "\",\"Year\":\"" + year + "\"}]",
                new TypeToken<List<Res_CurrentYears>>() {
                }.getType()));
    }

    /** Opens the upload panel for consignment 100000001, takes its POD image and taps upload. */
    private void uploadAPodImage() throws Exception {
        PODUploadActivity activity = Robolectric.buildActivity(PODUploadActivity.class).setup().get();
        TestHost.idle();
        ((EditText) activity.findViewById(R.id.edt_consign_no_pod)).setText("100000001");
        activity.findViewById(R.id.btn_submit_pod).performClick();
        TestHost.idle();
        // The panel is looked up in its container only after submit, since the fragment is
        // expected there once the consignment is accepted.
        POD_Upload_Fragment panel = (POD_Upload_Fragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_img_upload_btns_pod_upload);

        panel.getView().findViewById(R.id.btn_pod_image_pod_upload).performClick();
        // peek reads the camera request without removing it from the started-for-result list that
        // receiveResult later answers.
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 1200x900 dark grey bitmap saved as JPEG at quality 90 gives a non-empty file, which is
        // why the server's Size is expected to be above zero.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        // The photo goes into filesDir/pod under the last path segment of the Uri the intent asked
        // for, so the file exists before the result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "pod/" + output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, because with EXTRA_OUTPUT the picture is taken from
        // the file and not from the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        panel.getView().findViewById(R.id.btn_upload_pod_upload).performClick();
    }

    @Test
    public void withANetworkTheImageReachesTheServer() throws Exception {
        uploadAPodImage();

        TestHost.await("the upload", () -> CourierServer.images().size() == 1);
        JsonObject image = CourierServer.images().get(0);
        assertEquals("100000001", image.get("ConsignmentNo").getAsString());
        assertEquals("PodImage", image.get("ImageType").getAsString());
        assertTrue(image.get("Size").getAsInt() > 0);
        // A successful upload leaves no row in the offline image table.
        assertEquals(0, DBHelper.getInstance().getOfflineImagesCount());
    }

    @Test
    public void withoutANetworkTheImageIsKeptOffline() throws Exception {
        // The network is switched off before the screen is built, so the upload sees no
        // connectivity from the start.
        TestHost.setNetwork(false);
        uploadAPodImage();

        TestHost.await("the offline image", () -> DBHelper.getInstance().getOfflineImagesCount() == 1);
        // Element 3 of an offline image row holds the image type, matching the third argument that
        // insertOfflineImage takes.
        assertEquals("PodImage", DBHelper.getInstance().getOfflineImages().get(0)[3]);
        // Nothing reached the server, so the image exists only in the offline table.
        assertTrue(CourierServer.images().isEmpty());
    }
}
