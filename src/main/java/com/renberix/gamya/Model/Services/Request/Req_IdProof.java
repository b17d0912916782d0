/*
 * Carries the host and company ids that scope the id proof type lookup, written by Gson as HostId
 * and CompanyId.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the id proof types.
public class Req_IdProof {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_IdProof(String hostId, String companyId) {
        this.hostId = hostId;
        this.companyId = companyId;
    }
}
