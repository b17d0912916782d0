/*
 * Gson holder for one location entry, carrying its own id, name and code alongside the id and name
 * of its country and state, so one row holds all three levels of the place.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One location (a city) with its country and state.
public class Res_LocationInfo {
    @SerializedName("IsError")
    private boolean isError;
    /**
     * Ids are kept as strings, like every other key here except the error flag.
     */
    @SerializedName("LocationId")
    private String locationId;
    @SerializedName("LocationName")
    private String locationName;
    @SerializedName("LocationCode")
    private String locationCode;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("CountryName")
    private String countryName;
    @SerializedName("StateId")
    private String stateId;
    @SerializedName("StateName")
    private String stateName;

    public boolean getIsError() {
        return isError;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
