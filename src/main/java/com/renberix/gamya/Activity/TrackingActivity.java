/*
 * Keeps one flag that the connectivity listener callbacks set and isInternetAvailable reads. It
 * starts true, and a cache-unavailable event leaves it unchanged.
 */
package com.renberix.gamya.Activity;

import com.renberix.gamya.Listeners.InternetConnectionListener;

/**
 * The tracking screen. App can hold it as its connectivity listener.
 */
public class TrackingActivity extends PlainActivity implements InternetConnectionListener {

    private boolean isInternetAvailable = true;

    @Override
    public void onInternetUnavailable() {
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void onCacheUnavailable() {
    }

    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }
}
