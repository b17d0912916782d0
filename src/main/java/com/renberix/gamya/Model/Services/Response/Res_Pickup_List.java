/*
 * Gson data class for one pickup request that maps nearly fifty keys covering the pickup, the
 * sender, the consignee, weights and charges, but has getters for only the first few. Gson reads
 * and writes private fields directly, so the fields without getters still go in and out with the
 * JSON. Every string starts as "" and the error flag as false.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One pending pickup request; its JSON fills the booking form, so every key defaults to "".
public class Res_Pickup_List {
    /**
     * A primitive with no initializer, so it is false when the key is missing.
     */
    @SerializedName("IsError")
    private boolean isError;
    /**
     * Keys absent from the reply keep this ""; the initializers run because Gson creates the
     * object through the implicit no-argument constructor.
     */
    @SerializedName("ConsignmentNo")
    private String consignmentNo = "";
    @SerializedName("CurrentYear")
    private String currentYear = "";
    @SerializedName("PickupNumber")
    private String pickupNumber = "";
    @SerializedName("SenderAddress")
    private String senderAddress = "";
    @SerializedName("PkMobileNo")
    private String pkMobileNo = "";
    @SerializedName("PickupBookingDate")
    private String pickupBookingDate = "";
    @SerializedName("IsTranshipment")
    private String isTranshipment = "";
    @SerializedName("BookingType")
    private String bookingType = "";
    @SerializedName("CurrLcnId")
    private String currLcnId = "";
    @SerializedName("CustomerId")
    private String customerId = "";
    @SerializedName("CarrierId")
    private String carrierId = "";
    @SerializedName("ServiceId")
    private String serviceId = "";
    @SerializedName("DocTypeId")
    private String docTypeId = "";
    /**
     * The piece count, the weights and the charge and tax amounts below are kept as text, so no
     * sum such as SubTotal plus taxes is computed here.
     */
    @SerializedName("NoofPieces")
    private String noofPieces = "";
    @SerializedName("Weight")
    private String weight = "";
    @SerializedName("VolumetricWeight")
    private String volumetricWeight = "";
    @SerializedName("ChargableWeight")
    private String chargableWeight = "";
    @SerializedName("FreightRate")
    private String freightRate = "";
    @SerializedName("FuelSurcharge")
    private String fuelSurcharge = "";
    @SerializedName("FOV")
    private String fov = "";
    @SerializedName("ODACharges")
    private String odaCharges = "";
    @SerializedName("CODCharges")
    private String codCharges = "";
    @SerializedName("ToPayCharges")
    private String toPayCharges = "";
    @SerializedName("OtherCharges")
    private String otherCharges = "";
    @SerializedName("SubTotal")
    private String subTotal = "";
    /**
     * CGST, SGST and IGST are three separate tax strings; none is derived from another in this
     * class.
     */
    @SerializedName("CGST")
    private String cgst = "";
    @SerializedName("SGST")
    private String sgst = "";
    @SerializedName("IGST")
    private String igst = "";
    @SerializedName("GrandTotal")
    private String grandTotal = "";
    @SerializedName("GstNo")
    private String gstNo = "";
    @SerializedName("CommodityInvoiceValue")
    private String commodityInvoiceValue = "";
    @SerializedName("DistanceKm")
    private String distanceKm = "";
    @SerializedName("ConsigneeCountry")
    private String consigneeCountry = "";
    @SerializedName("ConsigneeState")
    private String consigneeState = "";
    @SerializedName("ConsigneeCity")
    private String consigneeCity = "";
    @SerializedName("ConsigneeName")
    private String consigneeName = "";
    @SerializedName("DstLcnId")
    private String dstLcnId = "";
    @SerializedName("Sender")
    private String sender = "";
    @SerializedName("SenderArea")
    private String senderArea = "";
    @SerializedName("SenderCity")
    private String senderCity = "";
    @SerializedName("SenderCompany")
    private String senderCompany = "";
    @SerializedName("SenderCountry")
    private String senderCountry = "";
    @SerializedName("SenderEmail")
    private String senderEmail = "";
    @SerializedName("SenderMobile")
    private String senderMobile = "";
    @SerializedName("SenderPincode")
    private String senderPincode = "";
    @SerializedName("SenderState")
    private String senderState = "";
    /**
     * These three keys are lowercase with an underscore, so the annotation must keep that exact
     * spelling for Gson to fill the fields.
     */
    @SerializedName("dropof_Area")
    private String dropofArea = "";
    @SerializedName("dropof_Pincode")
    private String dropofPincode = "";
    @SerializedName("dropof_Telephone")
    private String dropofTelephone = "";

    public boolean getIsError() {
        return isError;
    }

    /**
     * Getters exist only for these five fields; reading any other field through code needs a
     * getter added.
     */
    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    public String getPickupNumber() {
        return pickupNumber;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getPkMobileNo() {
        return pkMobileNo;
    }
}
