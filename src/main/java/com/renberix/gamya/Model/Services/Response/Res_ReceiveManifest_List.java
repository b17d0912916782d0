/*
 * Gson holder for one manifest line awaiting receipt: seven keys are mapped, but only the error
 * flag, manifest number, receiving location id and consignment year have getters.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One consignment of a manifest to be received at this location.
public class Res_ReceiveManifest_List {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ManifestNo")
    private String manifestNo;
    /**
     * ManifestDate, FromLocationName and ConsigNo have no getters, so they are only reachable
     * through Gson's field-based serialization.
     */
    @SerializedName("ManifestDate")
    private String manifestDate;
    @SerializedName("FromLocationName")
    private String fromLocationName;
    @SerializedName("ReceivedLocId")
    private String receivedLocId;
    @SerializedName("ManifestConsignYear")
    private String manifestConsignYear;
    @SerializedName("ConsigNo")
    private String consigNo;

    public boolean getIsError() {
        return isError;
    }

    public String getManifestNo() {
        return manifestNo;
    }

    public String getReceivedLocId() {
        return receivedLocId;
    }

    public String getManifestConsignYear() {
        return manifestConsignYear;
    }
}
