/*
 * Filled by Gson from the reply. Unlike most replies, the text comes under ErrorMessage, and a
 * missing IsError reads as false.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of closing a manifest.
public class Res_CloseManifest {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public boolean getIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
