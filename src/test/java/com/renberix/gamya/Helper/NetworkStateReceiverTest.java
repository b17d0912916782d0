/*
 * Registers one NetworkStateReceiver for the connectivity broadcast and attaches two recording
 * listeners at different moments. This shows that a newly added listener first hears the current
 * state, then only real changes; a repeated state is not reported again.
 */
package com.renberix.gamya.Helper;

import static org.junit.Assert.assertEquals;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renberix.gamya.App;
import com.renberix.gamya.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * Each listener appends on or off to its own list, which keeps the order in which it was
     * called.
     */
    private static NetworkStateReceiver.NetworkStateReceiverListener listener(final List<String> heard) {
        return new NetworkStateReceiver.NetworkStateReceiverListener() {
            @Override
            public void networkAvailable() {
                heard.add("on");
            }

            @Override
            public void networkUnavailable() {
                heard.add("off");
            }
        };
    }

    /** Registered as the screens do it: a new listener hears the current state, then only changes. */
    @Test
    public void newListenersHearTheCurrentStateThenEachChange() {
        App app = TestHost.setUp();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(listener(first));
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        TestHost.setNetwork(true);
        TestHost.setNetwork(false);
        // Added while the network is off, this listener is expected to hear off at once.
        receiver.addListener(listener(second));
        // Setting off again changes nothing, so neither list gets a second off.
        TestHost.setNetwork(false);
        TestHost.setNetwork(true);

        assertEquals("[on, off, on]", first.toString());
        assertEquals("[off, on]", second.toString());
    }
}
