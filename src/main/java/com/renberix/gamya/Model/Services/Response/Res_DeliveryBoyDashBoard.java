/*
 * Gson holder for the dashboard reply: the five counts arrive as strings, not numbers, and are
 * returned unchanged, so any arithmetic or display formatting is left to the reader.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Dashboard counts of the delivery employee (also kept in the DB).
public class Res_DeliveryBoyDashBoard {
    @SerializedName("IsError")
    private boolean isError;
    /**
     * A key missing from the JSON leaves its count null, not "0".
     */
    @SerializedName("PickupRequestNoCount")
    private String pickupRequestNoCount;
    @SerializedName("PickupRequestConsignmentCount")
    private String pickupRequestConsignmentCount;
    @SerializedName("DeliveryToBePreparedCount")
    private String deliveryToBePreparedCount;
    @SerializedName("DeliveredCount")
    private String deliveredCount;
    @SerializedName("UndeliveryCount")
    private String undeliveryCount;

    public boolean getIsError() {
        return isError;
    }

    public String getPickupRequestNoCount() {
        return pickupRequestNoCount;
    }

    public String getPickupRequestConsignmentCount() {
        return pickupRequestConsignmentCount;
    }

    public String getDeliveryToBePreparedCount() {
        return deliveryToBePreparedCount;
    }

    public String getDeliveredCount() {
        return deliveredCount;
    }

    public String getUndeliveryCount() {
        return undeliveryCount;
    }
}
