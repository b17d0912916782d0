/*
 * Shared failure handling for ServiceHelper callbacks: the activity overloads build one message
 * from a descriptor or text, optionally show it in a negative alert, and always send it to the
 * error service. The descriptor overloads resolve the error text through the activity's resources,
 * then build or delegate to text overloads, so every path ends in ExceptionUtils.sendErrorService.
 */
package com.renberix.gamya.Interface;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Common part of the callbacks that ServiceHelper reports to.
 * <p>
 * The overloads taking an activity are default methods because the anonymous callbacks call them
 * by simple name, which Java resolves against the callback type, not the enclosing screen. Each
 * one shows the error in an alert and sends it to the error service.
 */
public interface IServiceCallback {

    /** The call failed with an exception; message names the call and the cause. */
    void onServiceCallFailure(String message);

    /** Called exactly once after every other callback of a call. */
    default void onServiceCallFinish() {
    }

    /** No network: the message is shown on the container. */
    default void onServiceOffline(ViewGroup container, String message) {
        // IDeliveryListCallback and IRunsheetListCallback redeclare this abstract, so their
        // implementers never get this default.
        MyUtils.getSnackbar(container, message);
    }

    /**
     * @param detail     text shown after the error (e.g. the server's message), may be empty
     * @param report     details for the error report (URL, request, response)
     * @param methodName the call, used as the report's tag
     */
    default void onServiceCallFailure(AppCompatActivity activity, ErrorCodeDescriptor descriptor,
                                      String detail, String report, String methodName) {
        // descriptor.getErrorCode() is used as a string resource id; getString throws
        // Resources.NotFoundException when no such resource exists.
        onServiceCallFailure(activity, activity.getString(descriptor.getErrorCode()), detail, report,
                methodName);
    }

    default void onServiceCallFailure(AppCompatActivity activity, String errorText, String detail,
                                      String report, String methodName) {
        // With errorText "Timeout" and detail "Server busy", the alert reads "Timeout\nServer
        // busy"; an empty or null detail leaves just errorText.
        String message = StringUtils.isEmpty(detail) ? errorText : errorText + "\n" + detail;
        // true makes the alert cancelable; a non-cancelable alert needs the four-argument overload
        // instead.
        MyUtils.getNegativeAlert(activity, message, true);
        ExceptionUtils.sendErrorService(activity, message, report, methodName);
    }

    default void onServiceCallFailure(AppCompatActivity activity, String message) {
        // Shortcut: the alert is shown and cancelable; the report uses "onServiceCallFailure" as
        // its tag and an empty report text.
        onServiceCallFailure(activity, message, true, true);
    }

    /**
     * @param showAlert  false sends the report only
     * @param cancelable whether the alert can be dismissed without pressing OK
     */
    default void onServiceCallFailure(AppCompatActivity activity, String message, boolean showAlert,
                                      boolean cancelable) {
        if (showAlert) {
            MyUtils.getNegativeAlert(activity, message, cancelable);
        }
        // Fixed tag and empty report text: unlike the five-argument overload, no URL or payload
        // travels with this report.
        ExceptionUtils.sendErrorService(activity, message, "", "onServiceCallFailure");
    }

    /**
     * Failure of a call made for one consignment (booking, delivery update).
     *
     * @param referenceId the server's reference for the attempt (e.g. the booking ack id)
     */
    default void onServiceCallFailure(AppCompatActivity activity, ErrorCodeDescriptor descriptor,
                                      String consignmentNo, String detail, String methodName,
                                      String referenceId, boolean showAlert, boolean cancelable) {
        // For consignment "C1" and an error string "Not found", the message starts "Consignment C1
        // : Not found"; a null consignmentNo prints as "null".
        String message = "Consignment " + consignmentNo + " : "
                + activity.getString(descriptor.getErrorCode());
        if (!StringUtils.isEmpty(detail)) {
            message = message + "\n" + detail;
        }
        if (showAlert) {
            MyUtils.getNegativeAlert(activity, message, cancelable);
        }
        // referenceId is prefixed with "Reference : " and sent as the report text, even when it is
        // empty.
        ExceptionUtils.sendErrorService(activity, message, "Reference : " + referenceId, methodName);
    }

    default void onServiceCallFailure(AppCompatActivity activity, String consignmentNo,
                                      String message, boolean showAlert, boolean cancelable) {
        // Prefixes the consignment in the same form as the descriptor overload, then reports under
        // the fixed onServiceCallFailure tag.
        onServiceCallFailure(activity, "Consignment " + consignmentNo + " : " + message, showAlert,
                cancelable);
    }
}
