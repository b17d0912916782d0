/*
 * The void methods push connectivity changes; isInternetAvailable lets callers query the screen's
 * current state.
 */
package com.renberix.gamya.Listeners;

/**
 * Receives the connectivity callbacks of the network interceptor (through App) and says whether
 * the screen currently has a network.
 */
public interface InternetConnectionListener {

    void onInternetUnavailable();

    void onInternetAvailable();

    void onCacheUnavailable();

    boolean isInternetAvailable();
}
