/*
 * Holds one string resource id in a mutable field that reads 0 until setErrorCode is called;
 * @StringRes lets lint check that callers pass string ids.
 */
package com.renberix.gamya.Descriptor;

import androidx.annotation.StringRes;

/**
 * Carries the string resource of an error from ServiceHelper to the screen that shows it.
 */
public class ErrorCodeDescriptor {

    @StringRes
    private int errorCode;

    @StringRes
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(@StringRes int errorCode) {
        this.errorCode = errorCode;
    }
}
