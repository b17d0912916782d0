/*
 * Gson holder for a rate calculation reply: every charge, tax and total arrives as a string and is
 * returned unchanged, so nothing here adds the parts up or checks that GrandTotal matches them.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Freight rates and charges of a consignment.
public class Res_Rates {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("FreightRate")
    private String freightRate;
    /**
     * The JSON key is TopayCharges with a lowercase p, unlike ToPayCharges in the pickup reply;
     * the annotation must keep this exact spelling.
     */
    @SerializedName("TopayCharges")
    private String topayCharges;
    @SerializedName("CodCharges")
    private String codCharges;
    /**
     * FuelSurCharge with a capital C here; Gson matches keys case-sensitively.
     */
    @SerializedName("FuelSurCharge")
    private String fuelSurCharge;
    @SerializedName("ODACharges")
    private String odaCharges;
    @SerializedName("SubTotal")
    private String subTotal;
    @SerializedName("CGST")
    private String cgst;
    @SerializedName("SGST")
    private String sgst;
    @SerializedName("IGST")
    private String igst;
    @SerializedName("GrandTotal")
    private String grandTotal;
    /**
     * The chargeable weight comes back with the rates, under the key spelled ChargableWeight.
     */
    @SerializedName("ChargableWeight")
    private String chargableWeight;

    public boolean getIsError() {
        return isError;
    }

    public String getFreightRate() {
        return freightRate;
    }

    public String getTopayCharges() {
        return topayCharges;
    }

    public String getCodCharges() {
        return codCharges;
    }

    public String getFuelSurCharge() {
        return fuelSurCharge;
    }

    public String getODACharges() {
        return odaCharges;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getCGST() {
        return cgst;
    }

    public String getSGST() {
        return sgst;
    }

    public String getIGST() {
        return igst;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getChargableWeight() {
        return chargableWeight;
    }
}
