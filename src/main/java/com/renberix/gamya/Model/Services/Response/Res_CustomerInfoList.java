/*
 * Gson data class for one customer entry of a server reply: each field is filled from the JSON key
 * in its annotation and read back through a plain getter, with no other logic.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One customer with its group and rate settings.
public class Res_CustomerInfoList {
    /**
     * Gson leaves this false when the key is absent, so a missing flag reads as no error.
     */
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CustomerGroupId")
    private String customerGroupId;
    @SerializedName("CustomerGroupName")
    private String customerGroupName;
    @SerializedName("CustomerType")
    private String customerType;
    /**
     * Kept as text rather than a boolean, so any parsing of the flag happens outside this class.
     */
    @SerializedName("IsManualRate")
    private String isManualRate;

    public boolean getIsError() {
        return isError;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerGroupId() {
        return customerGroupId;
    }

    public String getCustomerGroupName() {
        return customerGroupName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getIsManualRate() {
        return isManualRate;
    }
}
