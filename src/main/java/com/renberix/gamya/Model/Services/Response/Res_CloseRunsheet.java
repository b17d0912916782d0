/*
 * Filled by Gson from the close reply, which may carry both a Message and an ErrorMessage. The two
 * texts and the RunsheetId are kept apart, each is null if its key is missing, and IsError is
 * false if absent.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of closing a runsheet.
public class Res_CloseRunsheet {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Message")
    private String message;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("RunsheetId")
    private String runsheetId;

    public boolean getIsError() {
        return isError;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRunsheetId() {
        return runsheetId;
    }
}
