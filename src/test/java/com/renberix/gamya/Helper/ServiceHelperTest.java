/*
 * Calls two ServiceHelper requests against the test server with callbacks that record, as text,
 * each branch they reach, then compares the whole sequence at once. Each helper notes the list
 * size before calling and waits until a newer last entry reads finish. Calls therefore run
 * strictly one after another, and every outcome must be followed by exactly one finish. The cases
 * are a good answer, a server-side error, a callback that throws inside success, and the network
 * switched off.
 */
package com.renberix.gamya.Helper;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Interface.IDUCallback;
import com.renberix.gamya.Interface.IProjParamCallback;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Each call's outcome reaches one branch of its callback, then onServiceCallFinish once. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    // Retrofit on this JVM answers on OkHttp's threads.
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Its getString turns the error descriptor's resource id into the message text that the
     * assertions compare.
     */
    private App app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    private void awaitFinish(String what, int before) {
        // The size must grow past the earlier count, so a finish left over from the previous call
        // cannot end the wait.
        TestHost.await(what, () -> heard.size() > before && heard.get(heard.size() - 1).equals("finish"));
    }

    private void projectParameter(IAPIService api, final String name, final boolean callbackFails) {
        int before = heard.size();
        ServiceHelper.getProjectParameter(name, api, new IProjParamCallback() {
            @Override
            public void onServiceCallSuccess(String value) {
                heard.add("success " + value);
                if (callbackFails) {
                    // The expected sequence shows this exception being caught by the helper and
                    // reported through the string failure branch, prefixed with the method name,
                    // before finish.
                    throw new IllegalStateException("bad value");
                }
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor descriptor, String detail, String report,
                                             String methodName) {
                heard.add("failure " + app.getString(descriptor.getErrorCode()) + " " + detail);
            }

            @Override
            public void onServiceCallFailure(String message) {
                heard.add("failure " + message);
            }

            @Override
            public void onServiceOffline(ViewGroup container, String message) {
                heard.add("offline " + message);
            }

            @Override
            public void onServiceCallFinish() {
                heard.add("finish");
            }
        }, TestHost.HOST_ID, null);
        awaitFinish(name, before);
    }

    @Test
    public void projectParameterSuccessServerErrorFaultyCallbackAndOffline() {
        IAPIService api = app.getApiService(false);
        // The server answers 5000 for this parameter. An unknown name produces the descriptor
        // failure, and BiPassEDP answers 0 before its callback throws.
        projectParameter(api, "VolumetricDenominator", false);
        projectParameter(api, "NoSuchParameter", false);
        projectParameter(api, "BiPassEDP", true);
        // The last call runs with no network, so it reaches the offline branch with the parameter
        // name joined to App.msgNoConnectivityException.
        TestHost.setNetwork(false);
        projectParameter(api, "IsPincodeMandatory", false);

        assertEquals(Arrays.asList(
                "success 5000", "finish",
                "failure Something went wrong. Parameter NoSuchParameter is not defined", "finish",
                "success 0", "failure getProjectParameter : [bad value]", "finish",
                "offline IsPincodeMandatory : " + App.msgNoConnectivityException, "finish"), heard);
    }

    private void updateDeliveryStatus(IAPIService api, final Req_Delivery req) {
        int before = heard.size();
        ServiceHelper.updateDeliveryStatus(api, new IDUCallback() {
            @Override
            public void onServiceCallSuccess(String message) {
                heard.add("success " + message);
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor descriptor, String condition, String methodName,
                                             long responseTime, String referenceId) {
                heard.add("failure " + app.getString(descriptor.getErrorCode()) + " " + condition);
            }

            @Override
            public void onServiceCallFailure(String message) {
                heard.add("failure " + message);
            }

            @Override
            public void onServiceOffline(CoordinatorLayout col_content, String message, Req_Delivery delivery) {
                // Checks object identity, so the offline branch must hand back the very request
                // that was passed in, not a copy.
                heard.add("offline, request handed back: " + (delivery == req));
            }

            @Override
            public void onServiceCallFinish() {
                heard.add("finish");
            }
        }, req, null, false);
        awaitFinish("updateDeliveryStatus", before);
    }

    @Test
    public void deliveryUpdateSuccessServerErrorAndOfflineHandBackTheRequest() {
        // This API service is given its own base URL, unlike the parameter test's default.
        IAPIService api = app.getApiService("https://deliveryapi.example/", false);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        Req_Delivery req = new Req_Delivery("0", "100000001", year, "", "201", "Kiran Rao", "0", "0", "", "0", "0",
                "0", "0", "", "0", "9876500002", "9876500002", "", "", "1", "11", "0", "0", "0", "1", "1", year,
                "5", "102", "62", "", TestHost.HOST_ID, "0", "3", "0", "0", "17.385", "78.4867", "0", "1");

        // The same request is sent twice. The first marks the consignment delivered, and the
        // second is refused because the server now reports it as Delivered.
        updateDeliveryStatus(api, req);
        updateDeliveryStatus(api, req);
        TestHost.setNetwork(false);
        // With the network off, no answer comes from the server; the request object is handed back
        // through the offline branch instead.
        updateDeliveryStatus(api, req);

        assertEquals(Arrays.asList(
                "success Consignment 100000001 delivered to Kiran Rao", "finish",
                "failure Something went wrong. Consignment 100000001 is not out for delivery (Delivered)", "finish",
                "offline, request handed back: true", "finish"), heard);
    }
}
