/*
 * Gson holder for one id proof type, giving the error flag, the type's id and its name, all as
 * parsed from the reply.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One id proof type.
public class Res_IdProof {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("IdProofId")
    private String idProofId;
    @SerializedName("IdProofName")
    private String idProofName;

    public boolean getIsError() {
        return isError;
    }

    public String getIdProofId() {
        return idProofId;
    }

    public String getIdProofName() {
        return idProofName;
    }
}
