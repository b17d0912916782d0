/*
 * Delivery-update outcomes on top of IServiceCallback: a message on success, the server's
 * reference id and timing on failure, and the unsent Req_Delivery when offline.
 */
package com.renberix.gamya.Interface;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;

/**
 * Outcome of ServiceHelper.updateDeliveryStatus (delivery / undelivery).
 */
public interface IDUCallback extends IServiceCallback {

    /**
     * Only a message comes back, unlike IBookingCallback, which also returns a consignment number.
     */
    void onServiceCallSuccess(String message);

    /**
     * @param condition    text shown after the error (the server's message), may be empty
     * @param methodName   the call, used as the report's tag
     * @param responseTime milliseconds from sending to the answer
     * @param referenceId  the server's reference for the attempt, may be empty
     */
    void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String condition,
                              String methodName, long responseTime, String referenceId);

    /** No network: the request is handed back so that it can be stored and sent later. */
    void onServiceOffline(CoordinatorLayout col_content, String message, Req_Delivery delivery);

    /**
     * Redeclared without a body, so IServiceCallback's empty default no longer applies and every
     * implementer must write one.
     */
    @Override
    void onServiceCallFinish();
}
