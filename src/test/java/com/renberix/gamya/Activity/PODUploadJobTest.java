/*
 * Covers uploading proof-of-delivery photos end to end. setUp reaches the upload screen through
 * the camera permission screen. The test then submits a spoken and a scanned consignment number,
 * fakes the camera, uploads, and leaves through the confirmation dialog. Each outside activity
 * (permission prompt, speech recognizer, barcode scanner, camera) is played by reading the started
 * intent and feeding a result back with receiveResult. takePictureAndUpload leaves the upload
 * running, so callers await the status line and then check the images the stub server received.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.renberix.gamya.App;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class PODUploadJobTest {

    private PODUploadActivity pod;

    @Before
    public void setUp() {
        App app = TestHost.setUp();
        ModulesActivity modules = ManagerDashboardSupport.signIn();
        // The camera is not yet allowed: the permission screen asks first, and the user allows it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity permission = ManagerDashboardSupport.open(modules, R.id.btn_pod_upload, PermissionActivity.class);
        // The permission screen asks the system as soon as it starts; its request code and list
        // are echoed back below as the user's answer.
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission counts as granted.
        int[] granted = new int[request.requestedPermissions.length];
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The permission screen's result is handed back to the dashboard, which on success starts
        // the upload screen.
        shadowOf(modules).receiveResult(permission.getIntent(), shadowOf(permission).getResultCode(), null);
        Intent next = shadowOf(modules).getNextStartedActivity();
        assertEquals(PODUploadActivity.class.getName(), next.getComponent().getClassName());
        pod = Robolectric.buildActivity(PODUploadActivity.class, next).setup().get();
        assertTrue(TestHost.texts(pod).contains(pod.getString(R.string.fab_word_upload_pod)));
    }

    @Test
    public void spokenAndScannedNumbersUploadTheirImagesForTheChosenYearAndTheFinishAsks() throws IOException {
        // The current year as text. If the spinner has no such entry, the selection stays as it
        // was and the Year check further down fails.
        String year = String.valueOf(LocalDate.now().getYear());
        Spinner years = pod.findViewById(R.id.spn_year_pod_upload);
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).toString().equals(year)) {
                years.setSelection(i);
            }
        }
        TestHost.idle();

        // Submitting with no number must show the prompt for a consignment number.
        pod.findViewById(R.id.btn_submit_pod).performClick();
        TestHost.idle();
        assertTrue(TestHost.texts(pod).contains("Please enter the consignment number."));

        // Spoken: the spaces between the digits go and the number is submitted at once.
        pod.findViewById(R.id.btn_mic_pod).performClick();
        Intent speech = shadowOf(pod).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(pod).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("999 999 999"))));
        TestHost.idle();
        assertEquals(View.VISIBLE, pod.findViewById(R.id.fl_img_upload_btns_pod_upload).getVisibility());
        takePictureAndUpload();
        // 999999999 is unknown to the stub, so the one image fails and nothing reaches the server.
        TestHost.await("the unknown number refused", () -> status().equals("Uploaded: 0, saved offline: 0, failed: 1"));
        assertTrue(CourierServer.images().isEmpty());

        // Scanned: the number is only filled in; Submit opens the panel for it.
        pod.findViewById(R.id.btn_scan_pod).performClick();
        shadowOf(pod).receiveResult(shadowOf(pod).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "100000001"));
        TestHost.idle();
        assertEquals(View.GONE, pod.findViewById(R.id.fl_img_upload_btns_pod_upload).getVisibility());
        pod.findViewById(R.id.btn_submit_pod).performClick();
        TestHost.idle();
        takePictureAndUpload();
        // 100000001 is known to the stub, so this upload succeeds and the server holds exactly one
        // image, with that number and the chosen year.
        TestHost.await("the upload", () -> status().equals("Uploaded: 1, saved offline: 0, failed: 0"));
        List<JsonObject> images = CourierServer.images();
        assertEquals(1, images.size());
        assertEquals("100000001", images.get(0).get("ConsignmentNo").getAsString());
        assertEquals(year, images.get(0).get("Year").getAsString());

        // The finish button asks for confirmation first; button1 is the dialog's positive button,
        // and pressing it closes the screen.
        pod.findViewById(R.id.fab_pod).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("Have you uploaded the documents?",
                ((TextView) check.findViewById(android.R.id.message)).getText().toString());
        check.findViewById(android.R.id.button1).performClick();
        TestHost.idle();
        assertTrue(pod.isFinishing());
    }

    /** The camera writes a JPEG to the file the capture intent names and returns OK. */
    private void takePictureAndUpload() throws IOException {
        pod.findViewById(R.id.btn_pod_image_pod_upload).performClick();
        Intent camera = shadowOf(pod).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 640 by 480 grey bitmap, saved as JPEG at quality 90, gives the screen a real image
        // file to find.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // The file goes under pod/ in the app's files directory, named after the last segment of
        // the output URI, because no real camera runs to write it.
        try (FileOutputStream out = new FileOutputStream(new File(pod.getFilesDir(), "pod/" + output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // OK is returned with no data, so the screen has to find the image at the URI it supplied.
        shadowOf(pod).receiveResult(camera, Activity.RESULT_OK, null);
        TestHost.idle();
        assertEquals("Images ready to upload: 1", status());
        // The upload runs asynchronously, so this returns at once and the caller awaits the
        // outcome.
        pod.findViewById(R.id.btn_upload_pod_upload).performClick();
    }

    /**
     * The status line reports its counts as text, and the tests compare the whole string.
     */
    private String status() {
        return ((TextView) pod.findViewById(R.id.tv_status_pod_upload)).getText().toString();
    }
}
