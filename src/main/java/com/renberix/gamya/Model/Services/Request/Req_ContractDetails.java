/*
 * Carries host, customer and company ids plus two city values that Gson sends under the keys
 * shown.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the contract (volumetric settings) between two places for a customer.
public class Req_ContractDetails {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("FromCity")
    private String fromCity;
    @SerializedName("ToCity")
    private String toCity;
    @SerializedName("CustId")
    private String custId;
    @SerializedName("CompanyId")
    private String companyId;

    /**
     * The two cities come before the customer id, so swapping fromCity and toCity compiles
     * silently but reverses the route.
     */
    public Req_ContractDetails(String hostId, String fromCity, String toCity, String custId,
            String companyId) {
        this.hostId = hostId;
        this.fromCity = fromCity;
        this.toCity = toCity;
        this.custId = custId;
        this.companyId = companyId;
    }
}
