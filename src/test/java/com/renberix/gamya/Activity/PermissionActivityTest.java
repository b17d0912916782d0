/*
 * Checks how PermissionActivity turns the user's answers into a result code. answer starts the
 * screen with two permissions in the permissionsList extra and confirms it asked for exactly
 * those. It then replies with the given results and returns the result code the finished screen
 * set. Whether a denial counts as final depends on the shadow package manager's rationale flag.
 * Set to true, the denial is temporary; left at its default, the user is treated as having refused
 * for good.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The order matters: the results passed to answer are matched to these permissions by index.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** Starts the screen with the list, answers its request with the results, returns its result code. */
    private static int answer(int... results) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putStringArrayListExtra("permissionsList", new ArrayList<>(Arrays.asList(ASKED)));
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The screen must finish on every answer, whatever the outcome.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void allGrantedReturnsOk() {
        assertEquals(Activity.RESULT_OK, answer(GRANTED, GRANTED));
    }

    @Test
    public void oneDeniedReturnsCanceled() {
        // The system would ask again: the user has not chosen "don't ask again".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals(Activity.RESULT_CANCELED, answer(GRANTED, DENIED));
    }

    @Test
    public void deniedForGoodReturnsOneOnWhichTheCallersClose() {
        // No rationale flag is set, so the shadow reports no rationale for the denied permission.
        // The screen reads that as a permanent refusal and returns RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, answer(GRANTED, DENIED));
    }
}
