/*
 * Packs five identifiers that Gson sends under ManifestNo, CompanyId, CurrentYear, HostId and
 * ReceivedLocId. All are fixed at construction.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Closes a received manifest.
public class Req_CloseManifest {
    @SerializedName("ManifestNo")
    private String manifestNo;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("CurrentYear")
    private String currentYear;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("ReceivedLocId")
    private String receivedLocId;

    /**
     * Parameters follow field order, and all five are Strings, so swapped arguments compile
     * silently. Check positions against the signature when calling.
     */
    public Req_CloseManifest(String manifestNo, String companyId, String currentYear, String hostId,
            String receivedLocId) {
        this.manifestNo = manifestNo;
        this.companyId = companyId;
        this.currentYear = currentYear;
        this.hostId = hostId;
        this.receivedLocId = receivedLocId;
    }
}
