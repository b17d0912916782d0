/*
 * Holds the host, consignee and company ids that Gson sends under the keys on each field. All
 * three are fixed when the object is built.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the details of one consignee.
public class Req_Consignee_Details {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("ConsigneeId")
    private String consigneeId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Consignee_Details(String hostId, String consigneeId, String companyId) {
        this.hostId = hostId;
        this.consigneeId = consigneeId;
        this.companyId = companyId;
    }
}
