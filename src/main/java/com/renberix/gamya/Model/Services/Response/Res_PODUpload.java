/*
 * Gson holder for the upload reply, returning the error flag and the server's message as parsed.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of a POD image upload.
public class Res_PODUpload {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Message")
    private String message;

    public boolean getIsError() {
        return isError;
    }

    public String getMessage() {
        return message;
    }
}
