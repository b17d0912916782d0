/*
 * Gson holder for a single parameter lookup: the value comes back as a string with an error flag
 * and message, so numeric or boolean parameters need parsing by the reader.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Value of one project parameter.
public class Res_ProjectParameter {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ParameterValue")
    private String parameterValue;

    public boolean getIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getParameterValue() {
        return parameterValue;
    }
}
