/*
 * One row of the carrier list, filled by Gson. Each object pairs a carrier id and name with a
 * single service id and name, so a carrier with several services needs one object per service.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One carrier with one of its services.
public class Res_Carrier {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("CarrierId")
    private String carrierId;
    @SerializedName("CarrierName")
    private String carrierName;
    @SerializedName("ServiceId")
    private String serviceId;
    @SerializedName("ServiceName")
    private String serviceName;

    /**
     * Reads false when the JSON has no IsError key, since Gson leaves the field at its default.
     */
    public boolean getIsError() {
        return isError;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
