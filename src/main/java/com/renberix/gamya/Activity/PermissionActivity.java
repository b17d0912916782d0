/*
 * Offers static checks that ask ContextCompat whether one permission is granted. The activity
 * itself makes a single runtime request for the permissions its caller passes in. It makes the
 * request only on first creation, then sets its result and finishes when the answer arrives in
 * onRequestPermissionsResult.
 */
package com.renberix.gamya.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renberix.gamya.App;

import java.util.ArrayList;

/**
 * Asks for the permissions listed in the "permissionsList" extra and returns RESULT_OK when all are
 * granted, RESULT_CANCELED when one is denied, and RESULT_FIRST_USER (1, on which the callers
 * close) when one is denied for good ("don't ask again"). It has no layout.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code of the one request this activity makes; the result handler does not compare it.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Each Check_ helper tests one manifest permission without showing a prompt.
     */
    public static boolean Check_CAMERA(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean Check_READ_EXTERNAL_STORAGE(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean Check_WRITE_EXTERNAL_STORAGE(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean Check_FINE_LOCATION(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean Check_COARSE_LOCATION(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean Check_READ_PHONE_STATE(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the request is still pending and its answer comes to the new instance.
        if (savedInstanceState != null) {
            return;
        }

        ArrayList<String> permissions = getIntent().getStringArrayListExtra(((App) getApplication()).PERMISSION_LIST);
        // A missing or empty list leaves nothing to ask, so the screen reports success at once
        // without a prompt.
        if (permissions == null || permissions.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty answer means the request was interrupted.
        int result = grantResults.length == 0 ? RESULT_CANCELED : RESULT_OK;
        // The worst outcome wins. A denial that can still be asked again sets RESULT_CANCELED but
        // the loop goes on, so a later permanent denial still overrides it. For example, camera
        // denied and location denied for good gives RESULT_FIRST_USER.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // chose not to be asked again, and that case ends the loop.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    result = RESULT_FIRST_USER;
                    break;
                }
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
