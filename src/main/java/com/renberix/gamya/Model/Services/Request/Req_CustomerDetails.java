/*
 * Holds the customer, company and host ids that Gson sends under CustomerId, CompanyId and HostId.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the details of one customer.
public class Req_CustomerDetails {
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("HostId")
    private String hostId;

    /**
     * Unlike most requests here, the host id comes last rather than first, so argument order must
     * follow this signature.
     */
    public Req_CustomerDetails(String customerId, String companyId, String hostId) {
        this.customerId = customerId;
        this.companyId = companyId;
        this.hostId = hostId;
    }
}
