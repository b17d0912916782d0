/*
 * Booking outcomes layered on IServiceCallback: success carries the consignment number, failure
 * carries timing and the ack id for the report, and offline returns the request for later sending.
 * Implementers must also define IServiceCallback's abstract onServiceCallFailure(String).
 */
package com.renberix.gamya.Interface;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Model.Services.Request.Req_Booking;

/**
 * Outcome of ServiceHelper.booking.
 */
public interface IBookingCallback extends IServiceCallback {

    /**
     * message is the text to show the user; consignmentNo identifies the booked shipment.
     */
    void onServiceCallSuccess(String message, String consignmentNo);

    /**
     * @param condition    text shown after the error (the server's message), may be empty
     * @param methodName   the call, used as the report's tag
     * @param responseTime milliseconds from sending to the answer
     * @param ackId        the server's acknowledgement id, may be empty
     */
    void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String condition,
                              String methodName, long responseTime, String ackId);

    /** No network: the request is handed back so that it can be stored and sent later. */
    void onServiceOffline(CoordinatorLayout col_content, String message, Req_Booking reqBooking);
}
