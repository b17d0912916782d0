/*
 * Points at an existing session by SessionId, together with the host, user and channel ids. Unlike
 * Req_InsertCourierSession it carries no date or time field.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Ends (updates the time of) an online session of the courier.
public class Req_UpdateUserTime {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("ChannelId")
    private String channelId;

    public Req_UpdateUserTime(String hostId, String sessionId, String userId, String channelId) {
        this.hostId = hostId;
        this.sessionId = sessionId;
        this.userId = userId;
        this.channelId = channelId;
    }
}
