/*
 * One consignee of a customer, as Gson reads it. The id and the code are separate keys, each null
 * if absent, and a missing IsError reads as false.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One consignee code of a customer.
public class Res_Consignee_Code {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ConsigneeId")
    private String consigneeId;
    @SerializedName("ConsigneeCode")
    private String consigneeCode;

    public boolean getIsError() {
        return isError;
    }

    public String getConsigneeId() {
        return consigneeId;
    }

    public String getConsigneeCode() {
        return consigneeCode;
    }
}
