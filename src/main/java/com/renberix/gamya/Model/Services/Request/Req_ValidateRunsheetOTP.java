/*
 * Sends the OTP the consignee gave, with its consignment number and host. The OTP is a String, so
 * leading zeros are kept, and nothing here checks its length.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Checks the OTP the consignee gives for a runsheet delivery.
public class Req_ValidateRunsheetOTP {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("Otp")
    private String otp;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;

    public Req_ValidateRunsheetOTP(String hostId, String otp, String consignmentNo) {
        this.hostId = hostId;
        this.otp = otp;
        this.consignmentNo = consignmentNo;
    }
}
