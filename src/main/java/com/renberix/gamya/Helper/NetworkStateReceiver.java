/*
 * Keeps one shared connected flag and pushes it to registered listeners, recomputing it on each
 * connectivity broadcast. onReceive and addListener both fill the flag, so whichever runs first
 * sets it. A listener added before any broadcast gets a state read through App.getContext(). The
 * state comes from the active network's transports on API 23 and up, and from NetworkInfo below
 * that.
 */
package com.renberix.gamya.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.renberix.gamya.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. Tells its listeners when the network
 * comes or goes, and tells each new listener the current state when it is added.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Keeps insertion order and allows duplicates: a listener added twice is told twice, and
     * removeListener drops only one occurrence.
     */
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();
    // Last state told to the listeners; null until it is first read.
    private Boolean connected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected(context);
        // The broadcast also comes for changes that keep the state (e.g. Wi-Fi to mobile data)
        // and once at registration; only a change is passed on.
        if (connected == null || connected != now) {
            connected = now;
            // Iterates a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
                notifyState(listener);
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        // Reads the state here only when no broadcast has set it yet; otherwise the new listener
        // gets the last broadcast state, not a fresh read.
        if (connected == null) {
            connected = isConnected(App.getContext());
        }
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        // connected is never null here because both callers assign it first, so the unboxing
        // cannot throw.
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    // Same test as App.isInternetAvailable.
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From API 23, connected means the active network has a Wi-Fi, cellular or Ethernet
        // transport; a network with only other transports counts as not connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            return capabilities != null
                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        // Below API 23, the connected flag of the active NetworkInfo decides.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
