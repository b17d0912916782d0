/*
 * Holds the host, customer and branch ids that Gson sends under HostId, CustomerId and BranchId.
 * All three are set once in the constructor.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the consignee codes of a customer.
public class Req_Consignee_Code {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("BranchId")
    private String branchId;

    public Req_Consignee_Code(String hostId, String customerId, String branchId) {
        this.hostId = hostId;
        this.customerId = customerId;
        this.branchId = branchId;
    }
}
