/*
 * Filled by Gson from the create reply. RunsheetId and ErrorMessage stay null when their keys are
 * absent, and a missing IsError reads as false.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of putting a consignment on a runsheet: the runsheet id.
public class Res_CreateRunsheet {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("RunsheetId")
    private String runsheetId;

    public boolean getIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRunsheetId() {
        return runsheetId;
    }
}
