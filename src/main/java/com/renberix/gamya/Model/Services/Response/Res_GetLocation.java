/*
 * Gson holder for a pincode lookup reply; unlike most replies here it maps no IsError key, so
 * there is no flag to check, and keys missing from the JSON leave their fields null.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Country, state and city of a pincode.
public class Res_GetLocation {
    @SerializedName("CountryName")
    private String countryName;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("State")
    private String state;
    @SerializedName("City")
    private String city;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }
}
