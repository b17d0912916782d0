/*
 * Location updates run from requestLocationUpdates to removeLocationUpdates, both reached by bound
 * clients through LocalBinder; one listener instance is registered with every enabled provider, so
 * a single removeUpdates call detaches it everywhere. The tracking preference is written true on
 * request and false on removal, and onDestroy removes updates so the flag does not stay true after
 * the service is gone.
 */
package com.renberix.gamya.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

/**
 * Bound service that follows the courier's location while tracking is on. Each location is
 * broadcast locally under ACTION_BROADCAST with the Location in EXTRA_LOCATION, and the default
 * preference "requesting_locaction_updates" says whether updates are requested.
 */
public class LocationMonitoringService extends Service {

    private static final String ACTION_BROADCAST = "com.renberix.gamya.broadcast";
    private static final String EXTRA_LOCATION = "com.renberix.gamya.location";
    // The key's spelling is the one ModulesActivity listens to.
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    /**
     * Minimum time between fixes, ten seconds; with a minimum distance of 0 below, a fix may
     * arrive every interval even when the device has not moved.
     */
    private static final long UPDATE_INTERVAL_MS = 10000;

    private final IBinder binder = new LocalBinder();

    /**
     * Kept as a field so the same object passed at registration can be removed later.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, location);
            // A local broadcast stays inside this app's process.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        // Abstract before API 30, so they are implemented for older devices.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Lets a client in the same process get the service object and call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public LocationMonitoringService getService() {
            return LocationMonitoringService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }

    /** Requests updates from every enabled provider; the caller has checked location permission. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        // Written before registering, so the flag is true even when no provider is enabled and no
        // fix will arrive.
        setRequestingLocationUpdates(true);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; one turned on later is not picked up
        // until this method runs again.
        for (String provider : locationManager.getProviders(true)) {
            // Callbacks run on the main looper, so the broadcast is sent from the main thread.
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0,
                    locationListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        setRequestingLocationUpdates(false);
    }

    private void setRequestingLocationUpdates(boolean requesting) {
        // apply writes asynchronously: the change is visible in memory at once but may reach disk
        // later.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requesting).apply();
    }
}
