/*
 * Holds the dashboard filter as a JSON body. Gson writes each private field under its
 * @SerializedName key, and with no getters or setters the constructor is the only way to set the
 * fields.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the dashboard counts of a delivery employee.
public class Req_DeliveryBoyDashBoard {
    @SerializedName("FromDate")
    private String fromDate;
    @SerializedName("ToDate")
    private String toDate;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("FiscalYear")
    private String fiscalYear;
    @SerializedName("LocationId")
    private String locationId;
    @SerializedName("HostId")
    private String hostId;

    /**
     * Every argument is a String, so swapped arguments still compile; the date range comes first
     * and hostId comes last.
     */
    public Req_DeliveryBoyDashBoard(String fromDate, String toDate, String companyId, String employeeId,
            String fiscalYear, String locationId, String hostId) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.companyId = companyId;
        this.employeeId = employeeId;
        this.fiscalYear = fiscalYear;
        this.locationId = locationId;
        this.hostId = hostId;
    }
}
