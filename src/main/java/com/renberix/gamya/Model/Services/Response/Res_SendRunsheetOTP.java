/*
 * Gson holder for the send reply with an isIsError getter and a toString that renders the object
 * as JSON.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

// Result of sending the runsheet OTPs.
public class Res_SendRunsheetOTP {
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

    @Override
    public String toString() {
        // Builds a new Gson per call; a null ErrorMessage is left out of the output.
        return new Gson().toJson(this);
    }
}
