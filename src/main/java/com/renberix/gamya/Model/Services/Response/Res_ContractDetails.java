/*
 * Holds a contract's volumetric weight settings as Gson reads them. Both come as Strings, so the
 * denominator must be parsed before any arithmetic, and it is null when its key is missing.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Volumetric settings of a customer's contract.
public class Res_ContractDetails {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("VolumetricWtCalcType")
    private String volumetricWtCalcType;
    @SerializedName("VolumetricWtDenominator")
    private String volumetricWtDenominator;

    public boolean getIsError() {
        return isError;
    }

    public String getVolumetricWtCalcType() {
        return volumetricWtCalcType;
    }

    public String getVolumetricWtDenominator() {
        return volumetricWtDenominator;
    }
}
