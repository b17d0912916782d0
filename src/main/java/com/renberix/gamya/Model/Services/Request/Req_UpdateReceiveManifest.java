/*
 * Marks one consignment as received. Gson sends the consignment and manifest numbers, the
 * receiving and origin locations, the company, the host, two year fields and a status time.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Marks one consignment of a manifest as received.
public class Req_UpdateReceiveManifest {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("OriginLocationId")
    private String originLocationId;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    /**
     * ManifestStatusYear and ManifestConsYear are separate keys, and the constructor takes them
     * fourth and eighth, so they are easy to mix up.
     */
    @SerializedName("ManifestStatusYear")
    private String manifestStatusYear;
    @SerializedName("ManifestStatusTime")
    private String manifestStatusTime;
    @SerializedName("ManifestNo")
    private String manifestNo;
    @SerializedName("ReceivedLocId")
    private String receivedLocId;
    @SerializedName("ManifestConsYear")
    private String manifestConsYear;
    @SerializedName("CompanyId")
    private String companyId;

    /**
     * Takes nine positional Strings in the same order as the field declarations, starting with
     * hostId.
     */
    public Req_UpdateReceiveManifest(String hostId, String originLocationId, String consignmentNo,
            String manifestStatusYear, String manifestStatusTime, String manifestNo, String receivedLocId,
            String manifestConsYear, String companyId) {
        this.hostId = hostId;
        this.originLocationId = originLocationId;
        this.consignmentNo = consignmentNo;
        this.manifestStatusYear = manifestStatusYear;
        this.manifestStatusTime = manifestStatusTime;
        this.manifestNo = manifestNo;
        this.receivedLocId = receivedLocId;
        this.manifestConsYear = manifestConsYear;
        this.companyId = companyId;
    }
}
