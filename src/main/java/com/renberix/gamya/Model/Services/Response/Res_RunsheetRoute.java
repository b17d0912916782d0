/*
 * Gson holder for one route entry: the error flag, route id and route name as parsed, with the id
 * kept as a string.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One runsheet route of the location.
public class Res_RunsheetRoute {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("RouteId")
    private String routeId;
    @SerializedName("RouteName")
    private String routeName;

    public boolean getIsError() {
        return isError;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }
}
