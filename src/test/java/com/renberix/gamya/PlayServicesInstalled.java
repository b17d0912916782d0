/*
 * A Robolectric shadow that makes every isGooglePlayServicesAvailable check answer
 * ConnectionResult.SUCCESS, in tests whose configuration lists it among their shadows.
 */
package com.renberix.gamya;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device has Google Play services, which the dashboard's location tracking asks for. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesInstalled {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
