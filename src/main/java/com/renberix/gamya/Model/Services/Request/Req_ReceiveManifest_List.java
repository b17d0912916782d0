/*
 * Names the location, host, company and year whose manifests are to be received. Gson sends them
 * under the keys shown, and the constructor is the only way to set them; CurrentYear is a String
 * whose format is left to the caller.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the manifests to be received at a location.
public class Req_ReceiveManifest_List {
    @SerializedName("OriginLocationId")
    private String originLocationId;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("CurrentYear")
    private String currentYear;

    public Req_ReceiveManifest_List(String originLocationId, String hostId, String companyId,
            String currentYear) {
        this.originLocationId = originLocationId;
        this.hostId = hostId;
        this.companyId = companyId;
        this.currentYear = currentYear;
    }
}
