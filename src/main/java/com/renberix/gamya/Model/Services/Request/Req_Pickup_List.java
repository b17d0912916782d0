/*
 * Sends the host, origin location, user and company ids that pick out one user's pending pickups,
 * and Gson writes them under the keys shown.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the pending pickup requests of a user.
public class Req_Pickup_List {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("OriginLocId")
    private String originLocId;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Pickup_List(String hostId, String originLocId, String userId, String companyId) {
        this.hostId = hostId;
        this.originLocId = originLocId;
        this.userId = userId;
        this.companyId = companyId;
    }
}
