/*
 * Sends the host, origin location, company and user ids for the route lookup. The location key
 * here is OriginLocId, so field names cannot be copied between the runsheet request classes.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the runsheet routes of a location.
public class Req_RunsheetRoute {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("OriginLocId")
    private String originLocId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("UserId")
    private String userId;

    public Req_RunsheetRoute(String hostId, String originLocId, String companyId, String userId) {
        this.hostId = hostId;
        this.originLocId = originLocId;
        this.companyId = companyId;
        this.userId = userId;
    }
}
