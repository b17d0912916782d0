/*
 * Drains three offline tables (bookings, deliveries and POD images) by sending one record per call
 * and starting the next send from the previous call's finish. A Sync reads all three lists from
 * DBHelper once when it starts. Each record is taken off its in-memory list before it is sent and
 * deleted from the database only on success. The static running field holds the current Sync:
 * syncOfflineData joins it or starts a new one, and next() clears it when all lists are empty.
 */
package com.renberix.gamya.Helper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Interface.IBookingCallback;
import com.renberix.gamya.Interface.IDUCallback;
import com.renberix.gamya.Interface.IOnCompleteCallback;
import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Response.Res_PODUpload;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends what was stored while offline: the bookings, then the deliveries, then the POD images,
 * one at a time. Each record the server accepts is deleted; one that fails or finds no network
 * stays for the next sync. A call made while a sync of the same database runs joins it instead of
 * sending the same records again.
 */
public final class SyncHelper {

    // The delivery screen sends its updates to this host (Delivery_Fragment).
    private static final String DELIVERY_BASE_URL = "https://deliveryapi.example/";

    /**
     * While set, further calls join this Sync instead of reading and sending the same records
     * again.
     */
    private static Sync running;

    private SyncHelper() {
    }

    /**
     * @param cb         onEachComplete after each record, onAllComplete at the end
     * @param adapter    not used by this sync (ModulesActivity passes null)
     * @param list       not used by this sync (ModulesActivity passes null)
     * @param view       not used by this sync (ModulesActivity passes null)
     * @param showAlerts true shows each failure in an alert; failures are reported either way.
     *                   A caller that joins a running sync with true gets its alerts from then on.
     */
    public static void syncOfflineData(IOnCompleteCallback cb, AppCompatActivity activity,
                                       CoordinatorLayout col_content, Object adapter, Object list,
                                       Object view, boolean showAlerts) {
        // Joining requires the Sync to have been built on the same DBHelper instance that
        // getInstance returns now; otherwise a new Sync is started.
        if (running != null && running.db == DBHelper.getInstance()) {
            running.join(cb, activity, col_content, showAlerts);
        } else {
            running = new Sync(cb, activity, col_content, showAlerts);
            // Starts the first send; with nothing stored, next() calls onAllComplete at once,
            // before syncOfflineData returns.
            running.next();
        }
    }

    private static final class Sync {

        private final List<IOnCompleteCallback> cbs = new ArrayList<>();
        private AppCompatActivity activity;
        private CoordinatorLayout col_content;
        private boolean showAlerts;
        /**
         * Captured at construction and compared with DBHelper.getInstance() when deciding whether
         * to join.
         */
        private final DBHelper db = DBHelper.getInstance();
        private final Gson gson = new Gson();
        private final IAPIService api;
        private final IAPIService deliveryApi;
        /**
         * Snapshots read once in the constructor; records stored after that wait for the next
         * sync.
         */
        private final List<String[]> bookings;
        private final List<String[]> deliveries;
        private final List<String[]> images;

        Sync(IOnCompleteCallback cb, AppCompatActivity activity, CoordinatorLayout col_content,
             boolean showAlerts) {
            cbs.add(cb);
            this.activity = activity;
            this.col_content = col_content;
            this.showAlerts = showAlerts;
            // The activity must be non-null and its application must be an App, since both API
            // services come from it.
            App app = (App) activity.getApplication();
            api = app.getApiService(false);
            // Delivery updates go to a separate service built on DELIVERY_BASE_URL; bookings and
            // images use api.
            deliveryApi = app.getApiService(DELIVERY_BASE_URL, false);
            bookings = db.getOfflineBookings();
            deliveries = db.getOfflineDeliveries();
            images = db.getOfflineImages();
        }

        void join(IOnCompleteCallback cb, AppCompatActivity activity, CoordinatorLayout col_content,
                  boolean showAlerts) {
            // A joining callback receives only events from now on; earlier onEachComplete calls
            // are not replayed.
            cbs.add(cb);
            // With showAlerts false the first caller's activity and layout stay, so a non-alerting
            // caller never changes where alerts appear.
            if (showAlerts) {
                this.activity = activity;
                this.col_content = col_content;
                this.showAlerts = true;
            }
        }

        void next() {
            // The order is fixed: all bookings, then all deliveries, then all images. For example,
            // two bookings and one image give B1, B2, I1 and then onAllComplete. A record that
            // fails is not retried in the same pass, because it has already left its list.
            if (!bookings.isEmpty()) {
                sendBooking(bookings.remove(0));
            } else if (!deliveries.isEmpty()) {
                sendDelivery(deliveries.remove(0));
            } else if (!images.isEmpty()) {
                sendImage(images.remove(0));
            } else {
                // Cleared before onAllComplete, so a callback that calls syncOfflineData again
                // starts a fresh Sync that rereads the database.
                running = null;
                for (IOnCompleteCallback cb : cbs) {
                    cb.onAllComplete();
                }
            }
        }

        /**
         * Runs once per record from each finish path, so every record gives exactly one
         * onEachComplete and the chain continues even after a failure.
         */
        private void itemDone() {
            for (IOnCompleteCallback cb : cbs) {
                cb.onEachComplete();
            }
            next();
        }

        // row: {consignmentNo, requestJson}
        private void sendBooking(String[] row) {
            final String consignmentNo = row[0];
            ServiceHelper.booking(api, new IBookingCallback() {
                @Override
                public void onServiceCallSuccess(String message, String conNo) {
                    // The delete is keyed by the consignment number from row[0].
                    db.deleteOfflineBooking(consignmentNo);
                }

                @Override
                public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String condition,
                                                 String methodName, long responseTime, String ackId) {
                    // Reports with the record's consignment number; the record stays in the
                    // database for the next sync.
                    onServiceCallFailure(activity, errorCodeDescriptor, consignmentNo, condition,
                            methodName, ackId, showAlerts, true);
                }

                @Override
                public void onServiceOffline(CoordinatorLayout col, String message, Req_Booking reqBooking) {
                    // Already stored: it stays for the next sync.
                }

                @Override
                public void onServiceCallFailure(String message) {
                    onServiceCallFailure(activity, consignmentNo, message, showAlerts, true);
                }

                @Override
                public void onServiceCallFinish() {
                    itemDone();
                }
            }, gson.fromJson(row[1], Req_Booking.class), col_content, true);
        }

        // row: {consignmentNo, requestJson}
        private void sendDelivery(String[] row) {
            final String consignmentNo = row[0];
            ServiceHelper.updateDeliveryStatus(deliveryApi, new IDUCallback() {
                @Override
                public void onServiceCallSuccess(String message) {
                    // Only this path deletes the stored delivery; every other outcome keeps it.
                    db.deleteOfflineDelivery(consignmentNo);
                }

                @Override
                public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String condition,
                                                 String methodName, long responseTime, String referenceId) {
                    onServiceCallFailure(activity, errorCodeDescriptor, consignmentNo, condition,
                            methodName, referenceId, showAlerts, true);
                }

                @Override
                public void onServiceOffline(CoordinatorLayout col, String message, Req_Delivery delivery) {
                    // Already stored: it stays for the next sync.
                }

                @Override
                public void onServiceCallFailure(String message) {
                    onServiceCallFailure(activity, consignmentNo, message, showAlerts, true);
                }

                @Override
                public void onServiceCallFinish() {
                    itemDone();
                }
            }, gson.fromJson(row[1], Req_Delivery.class), col_content, true);
        }

        // row: {rowId, consignmentNo, year, imageType, filePath}
        private void sendImage(final String[] row) {
            // row[4] is the stored file path; the file is read only when the request body is
            // written, so a missing file shows up through onFailure.
            File file = new File(row[4]);
            MultipartBody.Part image = MultipartBody.Part.createFormData("Image", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
            // Sends consignment number, year and image type as text parts next to the image part.
            api.uploadPODImage(text(row[1]), text(row[2]), text(row[3]), image).enqueue(new Callback<Res_PODUpload>() {
                @Override
                public void onResponse(Call<Res_PODUpload> call, Response<Res_PODUpload> response) {
                    Res_PODUpload body = response.body();
                    // Success needs a 2xx status, a non-null body and no IsError. The delete uses
                    // the row id in row[0], so other images of the same consignment stay.
                    if (response.isSuccessful() && body != null && !body.getIsError()) {
                        db.deleteOfflineImage(row[0]);
                    } else {
                        imageFailed("HTTP " + response.code() + ", Response : " + gson.toJson(body));
                    }
                    // This call does not go through ServiceHelper, so itemDone is called directly
                    // on both paths to keep the chain moving.
                    itemDone();
                }

                @Override
                public void onFailure(Call<Res_PODUpload> call, Throwable t) {
                    imageFailed(ExceptionUtils.getExceptionMessageChain(t).toString());
                    itemDone();
                }

                private void imageFailed(String detail) {
                    String message = "Consignment " + row[1] + " : POD image upload failed";
                    if (showAlerts) {
                        // An alert appears only when some caller asked for alerts, in the activity
                        // that caller passed.
                        MyUtils.getNegativeAlert(activity, message, true);
                    }
                    // The error report is always sent, with the detail and file path, under the
                    // label syncOfflineData.
                    ExceptionUtils.sendErrorService(activity, message, detail + ", File : " + row[4],
                            "syncOfflineData");
                }
            });
        }

        /**
         * Wraps each form value as a text/plain part.
         */
        private static RequestBody text(String value) {
            return RequestBody.create(MediaType.parse("text/plain"), value);
        }
    }
}
