/*
 * Opens a courier session: Gson writes the user, company, channel and host ids plus the two times
 * as a JSON body, and all of it is set once through the constructor.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Starts an online session of the courier.
public class Req_InsertCourierSession {
    @SerializedName("UserId")
    private String userId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("ChannelId")
    private String channelId;
    @SerializedName("HostId")
    private String hostId;
    /**
     * Both times are plain Strings, so this class neither formats nor checks them; the caller
     * decides the date layout the server receives.
     */
    @SerializedName("StartDateTime")
    private String startDateTime;
    @SerializedName("LastUpdateDateTime")
    private String lastUpdateDateTime;

    public Req_InsertCourierSession(String userId, String companyId, String channelId, String hostId,
            String startDateTime, String lastUpdateDateTime) {
        this.userId = userId;
        this.companyId = companyId;
        this.channelId = channelId;
        this.hostId = hostId;
        this.startDateTime = startDateTime;
        this.lastUpdateDateTime = lastUpdateDateTime;
    }
}
