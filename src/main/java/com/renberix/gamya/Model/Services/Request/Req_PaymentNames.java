/*
 * Sends a host id and TypeIds as a JSON body. TypeIds is a single String, not a list, so any
 * grouping of several ids is done by the caller.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the payment (mode of collection) names.
public class Req_PaymentNames {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("TypeIds")
    private String typeIds;

    public Req_PaymentNames(String hostId, String typeIds) {
        this.hostId = hostId;
        this.typeIds = typeIds;
    }
}
