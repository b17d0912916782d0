/*
 * Static wrappers that enqueue IAPIService calls with an Outcome subclass. Outcome owns the shared
 * flow and leaves each wrapper three hooks: onSuccess, onError and onOffline. Outcome builds a
 * report of URL, request and response JSON, checks the HTTP status and always ends with
 * onServiceCallFinish. Each wrapper decides how an empty or IsError body becomes an error and
 * which callback signature carries it. booking and updateDeliveryStatus hand their request back
 * when offline, and SyncHelper reuses both for stored records.
 */
package com.renberix.gamya.Helper;

import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Interface.IBookingCallback;
import com.renberix.gamya.Interface.IDUCallback;
import com.renberix.gamya.Interface.IDeliveryListCallback;
import com.renberix.gamya.Interface.IProjParamCallback;
import com.renberix.gamya.Interface.IRunsheetListCallback;
import com.renberix.gamya.Interface.IServiceCallback;
import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_ProjectParameter;
import com.renberix.gamya.Model.Services.Request.Req_Runsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_Booking;
import com.renberix.gamya.Model.Services.Response.Res_Delivery;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_ProjectParameter;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service calls shared by several screens. Each sends its request and hands the outcome to the
 * callback on the main thread:
 * <ul>
 * <li>success: onServiceCallSuccess;</li>
 * <li>an HTTP error, an empty body or the server's IsError: onServiceCallFailure with an
 * ErrorCodeDescriptor;</li>
 * <li>no network (no connectivity, unknown host, refused connection, timeout):
 * onServiceOffline;</li>
 * <li>any other exception, also one thrown by the callback: onServiceCallFailure(String);</li>
 * <li>then, in every case, onServiceCallFinish exactly once.</li>
 * </ul>
 */
public final class ServiceHelper {

    /**
     * Passed to onServiceOffline together with the request; any storing is done by the callback,
     * not here.
     */
    private static final String BOOKING_SAVED_OFFLINE =
            "No network. The booking is saved on this device and will be sent when the network is back.";
    private static final String DELIVERY_SAVED_OFFLINE =
            "No network. The delivery is saved on this device and will be sent when the network is back.";
    /**
     * Shared by every Outcome and used only to write the report JSON, never to parse responses.
     */
    private static final Gson GSON = new Gson();

    private ServiceHelper() {
    }

    /** Pending deliveries of the courier. */
    public static void getRunsheetList(IAPIService api, final IDeliveryListCallback cb,
                                       Req_DispRunsheet_List req, final ViewGroup container) {
        // The label "getRunsheetList" names this call in failure messages; req is kept only for
        // the report.
        api.getRunsheetList(req).enqueue(new Outcome<List<Res_DispRunsheet_List>>(cb, "getRunsheetList", req) {
            @Override
            void onSuccess(List<Res_DispRunsheet_List> body, String report) {
                // A null body reaches the callback as null; these list wrappers have no empty-body
                // or IsError check.
                cb.onServiceCallSuccess(body);
            }

            @Override
            void onError(ErrorCodeDescriptor descriptor, String detail, String report) {
                // method is the label given to the Outcome constructor, so the callback learns
                // which call failed.
                cb.onServiceCallFailure(descriptor, detail, report, method);
            }

            @Override
            void onOffline() {
                // No request is handed back here; only the shared no-connectivity text is shown in
                // container.
                cb.onServiceOffline(container, App.msgNoConnectivityException);
            }
        });
    }

    /** Consignments that can be put on a runsheet. */
    public static void getRunsheetConsignmentList(IAPIService api, final IRunsheetListCallback cb,
                                                  Req_Runsheet_List req, final ViewGroup container) {
        api.getRunsheetConsignmentList(req).enqueue(new Outcome<List<Res_Runsheet_List>>(cb, "getRunsheetConsignmentList", req) {
            @Override
            void onSuccess(List<Res_Runsheet_List> body, String report) {
                cb.onServiceCallSuccess(body);
            }

            @Override
            void onError(ErrorCodeDescriptor descriptor, String detail, String report) {
                cb.onServiceCallFailure(descriptor, detail, report, method);
            }

            @Override
            void onOffline() {
                cb.onServiceOffline(container, App.msgNoConnectivityException);
            }
        });
    }

    /** The value of one project parameter of the host. */
    public static void getProjectParameter(final String parameterName, IAPIService api,
                                           final IProjParamCallback cb, String hostId,
                                           final ViewGroup container) {
        Req_ProjectParameter req = new Req_ProjectParameter(hostId, parameterName);
        api.getProjectParameter(req).enqueue(new Outcome<Res_ProjectParameter>(cb, "getProjectParameter", req) {
            @Override
            void onSuccess(Res_ProjectParameter body, String report) {
                // An empty body and a server IsError both go through this Outcome's own onError,
                // so they get the same "Parameter : name" prefix as an HTTP error.
                if (body == null) {
                    onError(descriptor(R.string.ser_val_empty), "", report);
                } else if (body.getIsError()) {
                    onError(descriptor(R.string.error_msg), body.getErrorMessage(), report);
                } else {
                    cb.onServiceCallSuccess(body.getParameterValue());
                }
            }

            @Override
            void onError(ErrorCodeDescriptor descriptor, String detail, String report) {
                // For example, parameter X with an HTTP 500 gives detail "HTTP 500" and a report
                // starting "Parameter : X, URL : ...".
                cb.onServiceCallFailure(descriptor, detail, "Parameter : " + parameterName + ", " + report, method);
            }

            @Override
            void onOffline() {
                // Prefixes the parameter name so the offline message says which lookup failed.
                cb.onServiceOffline(container, parameterName + " : " + App.msgNoConnectivityException);
            }
        });
    }

    /**
     * Books a consignment.
     *
     * @param fromSync true when SyncHelper sends a booking stored offline; the report names it
     */
    public static void booking(IAPIService api, final IBookingCallback cb, final Req_Booking req,
                               final CoordinatorLayout col_content, boolean fromSync) {
        // fromSync changes only the label, so failures from a stored booking read "booking
        // (offline sync) : ...".
        api.booking(req).enqueue(new Outcome<Res_Booking>(cb, fromSync ? "booking (offline sync)" : "booking", req) {
            @Override
            void onSuccess(Res_Booking body, String report) {
                if (body == null) {
                    onError(descriptor(R.string.ser_val_empty), "", report);
                } else if (body.getIsError()) {
                    // A server IsError bypasses onError because only this branch has an AckId to
                    // pass; the HTTP-error and empty-body paths pass "" instead.
                    cb.onServiceCallFailure(descriptor(R.string.error_msg), body.getMessage(), method, elapsed(), body.getAckId());
                } else {
                    cb.onServiceCallSuccess(body.getMessage(), body.getConsignmentNo());
                }
            }

            @Override
            void onError(ErrorCodeDescriptor descriptor, String detail, String report) {
                // The report is dropped here. The callback gets the descriptor, the detail, the
                // label and the milliseconds since the Outcome was built.
                cb.onServiceCallFailure(descriptor, detail, method, elapsed(), "");
            }

            @Override
            void onOffline() {
                // Hands req back so the callback can keep it for a later sync.
                cb.onServiceOffline(col_content, BOOKING_SAVED_OFFLINE, req);
            }
        });
    }

    /**
     * Sends a delivery or undelivery.
     *
     * @param fromSync true when SyncHelper sends a delivery stored offline; the report names it
     */
    public static void updateDeliveryStatus(IAPIService api, final IDUCallback cb,
                                            final Req_Delivery req,
                                            final CoordinatorLayout col_content, boolean fromSync) {
        api.updateDeliveryStatus(req).enqueue(new Outcome<Res_Delivery>(cb, fromSync ? "updateDeliveryStatus (offline sync)" : "updateDeliveryStatus", req) {
            @Override
            void onSuccess(Res_Delivery body, String report) {
                if (body == null) {
                    onError(descriptor(R.string.ser_val_empty), "", report);
                } else if (body.getIsError()) {
                    // Unlike booking, a delivery IsError goes through onError, so the callback
                    // gets an empty reference id.
                    onError(descriptor(R.string.error_msg), body.getMessage(), report);
                } else {
                    cb.onServiceCallSuccess(body.getMessage());
                }
            }

            @Override
            void onError(ErrorCodeDescriptor descriptor, String detail, String report) {
                cb.onServiceCallFailure(descriptor, detail, method, elapsed(), "");
            }

            @Override
            void onOffline() {
                cb.onServiceOffline(col_content, DELIVERY_SAVED_OFFLINE, req);
            }
        });
    }

    /**
     * errorCode holds a string resource id, not a server code.
     */
    private static ErrorCodeDescriptor descriptor(@StringRes int errorCode) {
        ErrorCodeDescriptor descriptor = new ErrorCodeDescriptor();
        descriptor.setErrorCode(errorCode);
        return descriptor;
    }

    /** Sorts a Retrofit outcome into the callback's branches (see the class comment). */
    private abstract static class Outcome<T> implements Callback<T> {

        /**
         * Read by each wrapper's hooks to name the call.
         */
        final String method;
        private final IServiceCallback cb;
        private final Object request;
        /**
         * Taken when the Outcome is constructed, just before enqueue, so elapsed() spans queueing,
         * network and conversion.
         */
        private final long start = System.currentTimeMillis();

        Outcome(IServiceCallback cb, String method, Object request) {
            this.cb = cb;
            this.method = method;
            this.request = request;
        }

        /** A 2xx answer; the body may be null. report holds URL, request and response. */
        abstract void onSuccess(T body, String report);

        /** detail is shown to the user after the error text; report goes to the error report. */
        abstract void onError(ErrorCodeDescriptor descriptor, String detail, String report);

        abstract void onOffline();

        long elapsed() {
            return System.currentTimeMillis() - start;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            try {
                // Built before the status check so every branch has it; GSON.toJson(null) yields
                // "null" for an empty body.
                String report = "URL : " + response.raw().request().url() + ", Request : "
                        + GSON.toJson(request) + ", Response : " + GSON.toJson(response.body());
                if (response.isSuccessful()) {
                    onSuccess(response.body(), report);
                } else {
                    onError(descriptor(R.string.response_failed), "HTTP " + response.code(), report);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches anything thrown while building the report, in a hook or in the callback
                // itself. A hook may already have reported before it threw, so the callback can
                // then get two failure calls.
                cb.onServiceCallFailure(method + " : " + ExceptionUtils.getExceptionMessageChain(e));
            } finally {
                // Runs after success, error and exception alike. A caller can rely on it to end a
                // loading state or, as SyncHelper does, to move on to the next record.
                cb.onServiceCallFinish();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            try {
                // These four types count as no network. For example, a SocketTimeoutException
                // reaches onOffline, so booking and delivery give the request back instead of
                // reporting a failure.
                if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException
                        || t instanceof ConnectException || t instanceof SocketTimeoutException) {
                    onOffline();
                } else {
                    // Any other Throwable, e.g. a response conversion error, becomes the
                    // single-string failure prefixed with the label.
                    cb.onServiceCallFailure(method + " : " + ExceptionUtils.getExceptionMessageChain(t));
                }
            } catch (Exception e) {
                e.printStackTrace();
                cb.onServiceCallFailure(method + " : " + ExceptionUtils.getExceptionMessageChain(e));
            } finally {
                cb.onServiceCallFinish();
            }
        }
    }
}
