/*
 * Project-parameter outcomes: the parameter's value on success, and a four-string failure whose
 * strings match IServiceCallback's activity overload, so implementers can forward them.
 */
package com.renberix.gamya.Interface;

import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;

/**
 * Outcome of ServiceHelper.getProjectParameter. Offline, the default onServiceOffline shows the
 * message on the container.
 */
public interface IProjParamCallback extends IServiceCallback {

    /** The parameter's value as the server sends it (may be comma-separated or null). */
    void onServiceCallSuccess(String value);

    /** See IServiceCallback's overload with the same strings after the activity. */
    void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String detail, String report,
                              String methodName);

    /**
     * Abstract again, so implementers must supply a finish step.
     */
    @Override
    void onServiceCallFinish();
}
