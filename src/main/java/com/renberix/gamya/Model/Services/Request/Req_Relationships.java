/*
 * Carries only the host and company ids for the relationships lookup, written by Gson as HostId
 * and CompanyId.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the receiver relationships.
public class Req_Relationships {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Relationships(String hostId, String companyId) {
        this.hostId = hostId;
        this.companyId = companyId;
    }
}
