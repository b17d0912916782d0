/*
 * Runsheet-consignment outcomes with the same shape as IDeliveryListCallback but with
 * Res_Runsheet_List as the element type.
 */
package com.renberix.gamya.Interface;

import android.view.ViewGroup;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;

import java.util.List;

/**
 * Outcome of ServiceHelper.getRunsheetConsignmentList.
 */
public interface IRunsheetListCallback extends IServiceCallback {

    /** The list may be null or empty. */
    void onServiceCallSuccess(List<Res_Runsheet_List> list);

    /** See IServiceCallback's overload with the same strings after the activity. */
    void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String detail, String report,
                              String methodName);

    /**
     * Redeclared abstract, so implementers must handle the offline message; onServiceCallFinish
     * keeps IServiceCallback's empty default here, unlike in IDeliveryListCallback.
     */
    @Override
    void onServiceOffline(ViewGroup container, String message);
}
