/*
 * Holds the host and company ids that Gson sends as HostId and CompanyId. Both are set once in the
 * constructor and never read back from Java.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the carriers and their services.
public class Req_Carrier {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Carrier(String hostId, String companyId) {
        this.hostId = hostId;
        this.companyId = companyId;
    }
}
