/*
 * Wraps a single host id that Gson sends under the key HostId.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the content (commodity) list.
public class Req_Content {
    @SerializedName("HostId")
    private String hostId;

    public Req_Content(String hostId) {
        this.hostId = hostId;
    }
}
