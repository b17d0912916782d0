/*
 * Holds only the flag, and since a missing key also gives false, an empty reply reads the same as
 * a positive answer.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Whether the customer is special (IsError false) for the selection.
public class Res_ValidSpecialCustomer {
    @SerializedName("IsError")
    private boolean isError;

    public boolean getIsError() {
        return isError;
    }
}
