/*
 * Gson holder with only the error flag, which reads false if the key is missing.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of updating an online session.
public class Res_UpdateUserTime {
    @SerializedName("IsError")
    private boolean isError;

    public boolean getIsError() {
        return isError;
    }
}
