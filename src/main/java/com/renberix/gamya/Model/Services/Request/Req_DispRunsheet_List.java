/*
 * Bundles the filters for the runsheet consignment list into one JSON body. Gson reads the private
 * fields by reflection and names them by their @SerializedName keys, so the order of the field
 * declarations does not matter, but the order of the constructor arguments does.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the pending deliveries (runsheet consignments) of an employee.
public class Req_DispRunsheet_List {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("RunsheetId")
    private String runsheetId;
    @SerializedName("ToDate")
    private String toDate;
    @SerializedName("FromDate")
    private String fromDate;
    @SerializedName("RouteId")
    private String routeId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("RequestFrom")
    private String requestFrom;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("OriginLocId")
    private String originLocId;
    /**
     * FilterBy and SortBy are passed through as plain strings; this class does not check or limit
     * the value of any field.
     */
    @SerializedName("FilterBy")
    private String filterBy;
    @SerializedName("SortBy")
    private String sortBy;

    /**
     * Takes thirteen positional Strings, and toDate comes before fromDate here, the reverse of
     * Req_DeliveryBoyDashBoard. Copying arguments from one call site to the other therefore swaps
     * the date range without any compile error.
     */
    public Req_DispRunsheet_List(String hostId, String companyId, String employeeId, String runsheetId,
            String toDate, String fromDate, String routeId, String customerId, String requestFrom,
            String consignmentNo, String originLocId, String filterBy, String sortBy) {
        this.hostId = hostId;
        this.companyId = companyId;
        this.employeeId = employeeId;
        this.runsheetId = runsheetId;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.routeId = routeId;
        this.customerId = customerId;
        this.requestFrom = requestFrom;
        this.consignmentNo = consignmentNo;
        this.originLocId = originLocId;
        this.filterBy = filterBy;
        this.sortBy = sortBy;
    }
}
