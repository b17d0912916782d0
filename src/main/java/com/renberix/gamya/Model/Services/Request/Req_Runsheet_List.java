/*
 * Asks with just the host, company and location ids. The location goes out under LocationId, a
 * third spelling beside OriginLocId and OriginLocationId in the other requests.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the consignments that can be put on a runsheet at a location.
public class Req_Runsheet_List {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("LocationId")
    private String locationId;

    public Req_Runsheet_List(String hostId, String companyId, String locationId) {
        this.hostId = hostId;
        this.companyId = companyId;
        this.locationId = locationId;
    }
}
