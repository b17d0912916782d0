/*
 * Requests the locations of one country, and the body also carries an Ip and a RegionId. All four
 * values are Strings that Gson writes under the keys shown, and they are set only through the
 * constructor.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the locations (with country, state and city) of a country.
public class Req_LocationInfo {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("Ip")
    private String ip;
    @SerializedName("RegionId")
    private String regionId;

    public Req_LocationInfo(String hostId, String countryId, String ip, String regionId) {
        this.hostId = hostId;
        this.countryId = countryId;
        this.ip = ip;
        this.regionId = regionId;
    }
}
