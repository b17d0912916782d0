/*
 * Identifies a runsheet together with the employee, company, user and host. Unlike
 * Req_ResendRunsheetOTP it carries no consignment number, so it names the runsheet rather than one
 * delivery.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Sends the delivery OTPs of a closed runsheet to its consignees.
public class Req_SendRunsheetOTP {
    @SerializedName("RunsheetId")
    private String runsheetId;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("UserId")
    private String userId;

    /**
     * runsheetId comes first and hostId second, an order that differs from the resend request.
     */
    public Req_SendRunsheetOTP(String runsheetId, String hostId, String employeeId, String companyId,
            String userId) {
        this.runsheetId = runsheetId;
        this.hostId = hostId;
        this.employeeId = employeeId;
        this.companyId = companyId;
        this.userId = userId;
    }
}
