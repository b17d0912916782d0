/*
 * Sends the host, origin location and company ids as a JSON body. The location id goes out under
 * OriginLocationId, not under the OriginLocId key that Req_RunsheetRoute uses.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the delivery staff of a location.
public class Req_RunsheetDeliveryStaff {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("OriginLocationId")
    private String originLocationId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_RunsheetDeliveryStaff(String hostId, String originLocationId, String companyId) {
        this.hostId = hostId;
        this.originLocationId = originLocationId;
        this.companyId = companyId;
    }
}
