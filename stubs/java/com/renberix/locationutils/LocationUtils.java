// Stand-in for the maker's LocationUtils library (not served by any registry): only the members this app calls.
package com.renberix.locationutils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * The last known location, from GPS, else from the network; a location at 0,0 when there is
     * none or the location permission is missing. Never null.
     */
    public static Location getMyLocation(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (manager != null) {
            try {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
        }
        return location != null ? location : new Location(LocationManager.GPS_PROVIDER);
    }
}
