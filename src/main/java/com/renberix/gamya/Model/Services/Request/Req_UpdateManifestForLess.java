/*
 * Reports a shortage against a whole manifest with the manifest number and year, the status time,
 * the receiving location, the company and the host. Unlike Req_UpdateReceiveManifest it has no
 * consignment number, so it names the manifest, not a single item.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Marks the consignments of a manifest that did not arrive (shortage).
public class Req_UpdateManifestForLess {
    @SerializedName("ManifestNo")
    private String manifestNo;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("ManifestConsYear")
    private String manifestConsYear;
    /**
     * The status time is a String and is passed through unformatted.
     */
    @SerializedName("ManifestStatusTime")
    private String manifestStatusTime;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("ReceivedLocId")
    private String receivedLocId;

    public Req_UpdateManifestForLess(String manifestNo, String companyId, String manifestConsYear,
            String manifestStatusTime, String hostId, String receivedLocId) {
        this.manifestNo = manifestNo;
        this.companyId = companyId;
        this.manifestConsYear = manifestConsYear;
        this.manifestStatusTime = manifestStatusTime;
        this.hostId = hostId;
        this.receivedLocId = receivedLocId;
    }
}
