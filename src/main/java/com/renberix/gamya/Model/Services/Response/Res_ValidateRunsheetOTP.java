/*
 * Gson holder for the check reply, using isIsError for the flag and passing the server's error
 * text through unchanged.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of the OTP check.
public class Res_ValidateRunsheetOTP {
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
