/*
 * Carries the ids Gson sends to place a consignment on a runsheet: host, origin location,
 * consignment number, route and three separate people ids. Everything is fixed at construction.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Puts one consignment on the runsheet of a route and delivery staff member.
public class Req_CreateRunsheet {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("OriginLocId")
    private String originLocId;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("RouteId")
    private String routeId;
    /**
     * Three distinct person ids are kept apart: the delivery staff member, a second employee id
     * and the user id. The constructor takes them in that order, and all are Strings, so a swap
     * still compiles.
     */
    @SerializedName("DeliveryStaffEmployeeId")
    private String deliveryStaffEmployeeId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("UserId")
    private String userId;

    public Req_CreateRunsheet(String hostId, String originLocId, String consignmentNo, String routeId,
            String deliveryStaffEmployeeId, String employeeId, String userId) {
        this.hostId = hostId;
        this.originLocId = originLocId;
        this.consignmentNo = consignmentNo;
        this.routeId = routeId;
        this.deliveryStaffEmployeeId = deliveryStaffEmployeeId;
        this.employeeId = employeeId;
        this.userId = userId;
    }
}
