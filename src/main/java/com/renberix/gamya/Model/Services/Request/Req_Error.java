/*
 * Five string fields of an error report, which can print itself as its JSON body.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

// Error report sent to the server.
public class Req_Error {
    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorDesc")
    private String errorDesc;
    @SerializedName("AppType")
    private String appType;
    @SerializedName("Lat")
    private String lat;
    @SerializedName("HostId")
    private String hostId;

    public Req_Error(String errorCode, String errorDesc, String appType, String lat, String hostId) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.appType = appType;
        this.lat = lat;
        this.hostId = hostId;
    }

    /**
     * Builds a fresh default Gson on each call, and a default Gson leaves out null fields, so a
     * report built with a null description prints with no ErrorDesc key.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
