/*
 * Delivery-list outcomes; onServiceOffline and onServiceCallFinish are redeclared abstract, which
 * removes IServiceCallback's defaults, so implementers must show the offline message and end the
 * call themselves.
 */
package com.renberix.gamya.Interface;

import android.view.ViewGroup;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;

import java.util.List;

/**
 * Outcome of ServiceHelper.getRunsheetList (the pending deliveries).
 */
public interface IDeliveryListCallback extends IServiceCallback {

    /** The list may be null or empty. */
    void onServiceCallSuccess(List<Res_DispRunsheet_List> list);

    /** See IServiceCallback's overload with the same strings after the activity. */
    void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String detail, String report,
                              String methodName);

    /**
     * Without this redeclaration, the default would show the message with MyUtils.getSnackbar.
     */
    @Override
    void onServiceOffline(ViewGroup container, String message);

    @Override
    void onServiceCallFinish();
}
