/*
 * Carries the host and company ids for the reason lookup, and Gson writes them as HostId and
 * CompanyId.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the undelivery reasons.
public class Req_Undelivery_Reason {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Undelivery_Reason(String hostId, String companyId) {
        this.hostId = hostId;
        this.companyId = companyId;
    }
}
