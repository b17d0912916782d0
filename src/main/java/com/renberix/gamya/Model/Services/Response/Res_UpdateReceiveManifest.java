/*
 * Gson holder for the receive reply that echoes back a consignment number with the flag; Message
 * and ErrorMessage are separate keys and either may be null.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of marking one manifest consignment as received.
public class Res_UpdateReceiveManifest {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ConsigNo")
    private String consigNo;
    @SerializedName("Message")
    private String message;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean getIsError() {
        return isError;
    }

    public String getConsigNo() {
        return consigNo;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
