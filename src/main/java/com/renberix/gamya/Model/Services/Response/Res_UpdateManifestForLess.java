/*
 * Gson holder whose only content is the error flag, false when the key is missing.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of marking the shortage of a manifest.
public class Res_UpdateManifestForLess {
    @SerializedName("IsError")
    private boolean isError;

    public boolean getIsError() {
        return isError;
    }
}
