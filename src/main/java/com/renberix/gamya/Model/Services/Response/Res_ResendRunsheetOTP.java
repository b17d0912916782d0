/*
 * Gson holder for the resend reply; its error getter is named isIsError, unlike getIsError in most
 * other reply classes here.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of sending the OTP again.
public class Res_ResendRunsheetOTP {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean isIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
