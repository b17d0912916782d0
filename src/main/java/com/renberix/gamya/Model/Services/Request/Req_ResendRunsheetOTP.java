/*
 * Identifies one consignment on one runsheet, together with the employee, company, user and host.
 * Req_SendRunsheetOTP has no ConsignmentNo, so it names the runsheet as a whole rather than one
 * delivery.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Sends the runsheet delivery OTP to the consignee again.
public class Req_ResendRunsheetOTP {
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("RunsheetId")
    private String runsheetId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("UserId")
    private String userId;

    /**
     * The consignment number comes first here, unlike the other runsheet requests, so check the
     * argument order for each class.
     */
    public Req_ResendRunsheetOTP(String consignmentNo, String employeeId, String hostId, String runsheetId,
            String companyId, String userId) {
        this.consignmentNo = consignmentNo;
        this.employeeId = employeeId;
        this.hostId = hostId;
        this.runsheetId = runsheetId;
        this.companyId = companyId;
        this.userId = userId;
    }
}
