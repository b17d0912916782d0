/*
 * Names one parameter and the host it belongs to. Gson sends them as HostId and ParameterName, and
 * the parameter name is passed through unchanged.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the value of one project parameter of a host.
public class Req_ProjectParameter {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("ParameterName")
    private String parameterName;

    public Req_ProjectParameter(String hostId, String parameterName) {
        this.hostId = hostId;
        this.parameterName = parameterName;
    }
}
