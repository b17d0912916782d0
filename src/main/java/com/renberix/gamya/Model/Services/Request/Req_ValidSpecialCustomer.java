/*
 * Sends the customer together with the commodity, service and carrier to check against, plus the
 * company and host; Gson writes each field under its key.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks whether the customer is special for this commodity, service and carrier.
public class Req_ValidSpecialCustomer {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CommodityId")
    private String commodityId;
    @SerializedName("ServiceId")
    private String serviceId;
    @SerializedName("CarrierId")
    private String carrierId;

    /**
     * Takes six positional Strings, and customerId, commodityId, serviceId and carrierId sit next
     * to each other as ids of the same type, so a swap compiles and silently sends the wrong key.
     */
    public Req_ValidSpecialCustomer(String hostId, String companyId, String customerId, String commodityId,
            String serviceId, String carrierId) {
        this.hostId = hostId;
        this.companyId = companyId;
        this.customerId = customerId;
        this.commodityId = commodityId;
        this.serviceId = serviceId;
        this.carrierId = carrierId;
    }
}
