/*
 * Shows the app's HTTP client refusing a call while the device has no network and reporting each
 * change to the InternetConnectionListener registered on App. The test registers a listener that
 * records events, takes the service twice, then switches the network off and on through TestHost,
 * making the same parameter call each time. The recorded sequence proves one unavailable and one
 * available event, not one per service taken.
 */
package com.renberix.gamya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.Req_ProjectParameter;
import com.renberix.gamya.Model.Services.Response.Res_ProjectParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionInterceptorTest {

    /** App's own client stops a call without a network and tells the screen's listener. */
    @Test
    public void withoutANetworkTheCallFailsAndTheListenerHears() throws Exception {
        App app = TestHost.setUp();
        // Events are stored as strings so the whole sequence can be checked with a single
        // toString.
        final List<String> heard = new ArrayList<>();
        app.setmInternetConnectionListener(new InternetConnectionListener() {
            @Override
            public void onInternetUnavailable() {
                heard.add("unavailable");
            }

            @Override
            public void onInternetAvailable() {
                heard.add("available");
            }

            @Override
            public void onCacheUnavailable() {
                heard.add("cache");
            }

            @Override
            public boolean isInternetAvailable() {
                // The online call below succeeds even though this answers false, so the client's
                // check does not rest on this method alone.
                return false;
            }
        });
        // Each screen asks for the service again; the call is still heard once.
        app.getApiService(false);
        IAPIService api = app.getApiService(false);
        Req_ProjectParameter req = new Req_ProjectParameter(TestHost.HOST_ID, "VolumetricDenominator");

        TestHost.setNetwork(false);
        Call<Res_ProjectParameter> offline = api.getProjectParameter(req);
        try {
            // execute() runs the call on this thread, so the client's exception surfaces here
            // instead of in a callback.
            offline.execute();
            fail("the call went out without a network");
        } catch (CustomNoConnectivityException e) {
            assertEquals(App.msgNoConnectivityException, e.getMessage());
        }
        assertEquals("[unavailable]", heard.toString());

        TestHost.setNetwork(true);
        Response<Res_ProjectParameter> online = api.getProjectParameter(req).execute();
        assertTrue(online.isSuccessful());
        // The seeded parameter value comes back, so the call really reached the server.
        assertEquals("5000", online.body().getParameterValue());
        // Turning the network back on adds one available event, and the successful call adds
        // nothing.
        assertEquals("[unavailable, available]", heard.toString());
    }
}
