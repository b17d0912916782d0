/*
 * Holds one consignee's contact and address fields as Gson fills them from the reply, and with no
 * setters other code can only read them. The location comes both as ids (CountryId, StateId,
 * LcnId) and as a country name, ConsigneeCountry.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Details of one consignee.
public class Res_Consignee_Details {
    /**
     * A missing IsError leaves this false, so a caller that tests only getIsError treats an empty
     * reply as success.
     */
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("Message")
    private String message;
    @SerializedName("ConsigneeName")
    private String consigneeName;
    @SerializedName("ConsigneeMobile")
    private String consigneeMobile;
    @SerializedName("ConsigneeEmail")
    private String consigneeEmail;
    /**
     * The pincode is a String, so leading zeros are kept as sent.
     */
    @SerializedName("ConsigneePincode")
    private String consigneePincode;
    @SerializedName("ConsigneeAddress")
    private String consigneeAddress;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("StateId")
    private String stateId;
    @SerializedName("LcnId")
    private String lcnId;
    @SerializedName("ConsigneeCountry")
    private String consigneeCountry;

    public boolean getIsError() {
        return isError;
    }

    public String getMessage() {
        return message;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public String getConsigneeEmail() {
        return consigneeEmail;
    }

    public String getConsigneePincode() {
        return consigneePincode;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getLcnId() {
        return lcnId;
    }

    public String getConsigneeCountry() {
        return consigneeCountry;
    }
}
