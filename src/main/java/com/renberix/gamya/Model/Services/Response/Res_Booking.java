/*
 * Filled by Gson from the booking reply; with no constructor and no setters, the fields get their
 * values only from the JSON. If IsError is absent it stays false, the default for a boolean.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Result of a booking.
public class Res_Booking {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Message")
    private String message;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("AckId")
    private String ackId;

    public boolean getIsError() {
        return isError;
    }

    public String getMessage() {
        return message;
    }

    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getAckId() {
        return ackId;
    }
}
