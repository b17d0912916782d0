/*
 * Looks up a place by pincode and location name, and Gson sends the three fields under HostId,
 * LocationName and Pincode. Pincode is a String, so leading zeros are kept.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the country, state and city of a pincode.
public class Req_GetLocation {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("LocationName")
    private String locationName;
    @SerializedName("Pincode")
    private String pincode;

    public Req_GetLocation(String hostId, String locationName, String pincode) {
        this.hostId = hostId;
        this.locationName = locationName;
        this.pincode = pincode;
    }
}
