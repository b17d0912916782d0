/*
 * Gathers a whole booking into one object that Gson turns into a JSON body, using the key given on
 * each field. It covers consignment identity, customer and consignee details, weights, charges,
 * taxes, coordinates and piece rows. Every field is set once through the constructor and never
 * changes afterwards. The piece rows are ObjInsertPiecDetails objects written as a nested JSON
 * array. Only the consignment number and the year can be read back from Java.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// Books one consignment; also stored as JSON for the offline sync.
public class Req_Booking {
    /**
     * Amounts, weights, coordinates and ids are all strings here. The caller decides their
     * formatting, and this class does no arithmetic or range checks.
     */
    @SerializedName("FreightCharges")
    private String freightCharges;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("NoOfPieces")
    private String noOfPieces;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("ConsigneePincode")
    private String consigneePincode;
    @SerializedName("ConsigneeMobile")
    private String consigneeMobile;
    @SerializedName("CustomerMobile")
    private String customerMobile;
    /**
     * Actual, chargeable and volumetric weight are separate fields. Nothing here picks the larger
     * one or derives one from another.
     */
    @SerializedName("ActualWeight")
    private String actualWeight;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CarrierId")
    private String carrierId;
    @SerializedName("ServiceId")
    private String serviceId;
    @SerializedName("Description")
    private String description;
    @SerializedName("ConsigneeName")
    private String consigneeName;
    @SerializedName("ConsigneeAddress")
    private String consigneeAddress;
    @SerializedName("DocTypeId")
    private String docTypeId;
    @SerializedName("DestinationId")
    private String destinationId;
    @SerializedName("OriginId")
    private String originId;
    @SerializedName("Distribution")
    private String distribution;
    @SerializedName("PickupNumber")
    private String pickupNumber;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("SubTotal")
    private String subTotal;
    /**
     * Sent as whatever text the caller formats; no date type or pattern is enforced here.
     */
    @SerializedName("BookingDateTime")
    private String bookingDateTime;
    @SerializedName("ConsigneeEmail")
    private String consigneeEmail;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("InvoiceValue")
    private String invoiceValue;
    @SerializedName("ScreenNo")
    private String screenNo;
    @SerializedName("BookingStatusId")
    private String bookingStatusId;
    /**
     * A string rather than a boolean, unlike the two flags further down, so its JSON value is
     * whatever text the caller passes.
     */
    @SerializedName("IsBookingStock")
    private String isBookingStock;
    @SerializedName("CurrentYear")
    private String currentYear;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("ChargeableWeight")
    private String chargeableWeight;
    @SerializedName("VolumetricWeight")
    private String volumetricWeight;
    /**
     * The denominator is sent as a string, while VolumetricDetails stores a denominator as an int.
     * Filling one from the other needs a conversion.
     */
    @SerializedName("VolumetricDenominator")
    private String volumetricDenominator;
    @SerializedName("AllottedOriginLocation")
    private String allottedOriginLocation;
    @SerializedName("OriginLocationId")
    private String originLocationId;
    /**
     * Written as a JSON array of piece objects. With Gson's default settings a null list is left
     * out of the JSON, while an empty list becomes an empty array.
     */
    @SerializedName("PieceDetails")
    private ArrayList<ObjInsertPiecDetails> pieceDetails;
    /**
     * The Cust fields carry customer contact and address data alongside customerId and
     * customerMobile. The constructor stores both sets without checking that they agree.
     */
    @SerializedName("CustName")
    private String custName;
    @SerializedName("CustAddress")
    private String custAddress;
    @SerializedName("CustCompanyName")
    private String custCompanyName;
    @SerializedName("CustCity")
    private String custCity;
    @SerializedName("CustPincode")
    private String custPincode;
    @SerializedName("CustState")
    private String custState;
    @SerializedName("CustCountry")
    private String custCountry;
    @SerializedName("CustMobile")
    private String custMobile;
    @SerializedName("Distance")
    private String distance;
    @SerializedName("CustEmail")
    private String custEmail;
    @SerializedName("CustGstNo")
    private String custGstNo;
    @SerializedName("OriginFromSpinner")
    private String originFromSpinner;
    /**
     * The three tax amounts are stored as given; no tax is worked out here from subTotal or the
     * other charges.
     */
    @SerializedName("Cgst")
    private String cgst;
    @SerializedName("Sgst")
    private String sgst;
    @SerializedName("Igst")
    private String igst;
    @SerializedName("ConsigneeCountryId")
    private String consigneeCountryId;
    @SerializedName("ConsigneeStateId")
    private String consigneeStateId;
    @SerializedName("ConsigneeCityId")
    private String consigneeCityId;
    @SerializedName("CommodityId")
    private String commodityId;
    /**
     * Both flags are primitives, so they always appear in the JSON as true or false, never as null
     * like an unset string field.
     */
    @SerializedName("IsMobileBooking")
    private boolean isMobileBooking;
    @SerializedName("IsPieceWtnDetailsPresent")
    private boolean isPieceWtnDetailsPresent;
    /**
     * The grand total, the discount and the charge fields that follow are independent strings. The
     * class never checks that they add up.
     */
    @SerializedName("GrandTotal")
    private String grandTotal;
    @SerializedName("Discount")
    private String discount;
    @SerializedName("CustRefNumber")
    private String custRefNumber;
    @SerializedName("Fov")
    private String fov;
    @SerializedName("FuelSurcharge")
    private String fuelSurcharge;
    @SerializedName("Oda")
    private String oda;
    @SerializedName("OtherCharges")
    private String otherCharges;
    @SerializedName("CodCharges")
    private String codCharges;
    @SerializedName("TopayCharges")
    private String topayCharges;
    /**
     * Goes into the JSON as whatever string the caller built; this class neither encodes nor
     * inspects an image.
     */
    @SerializedName("PickupImage")
    private String pickupImage;

    /**
     * Takes sixty-nine parameters in field order. Most are Strings, so two swapped arguments
     * compile without error and silently send values under the wrong keys.
     */
    public Req_Booking(String freightCharges, String hostId, String longitude, String noOfPieces,
            String userName, String consigneePincode, String consigneeMobile, String customerMobile,
            String actualWeight, String consignmentNo, String customerId, String carrierId, String serviceId,
            String description, String consigneeName, String consigneeAddress, String docTypeId,
            String destinationId, String originId, String distribution, String pickupNumber, String userId,
            String subTotal, String bookingDateTime, String consigneeEmail, String latitude,
            String invoiceValue, String screenNo, String bookingStatusId, String isBookingStock,
            String currentYear, String companyId, String chargeableWeight, String volumetricWeight,
            String volumetricDenominator, String allottedOriginLocation, String originLocationId,
            ArrayList<ObjInsertPiecDetails> pieceDetails, String custName, String custAddress,
            String custCompanyName, String custCity, String custPincode, String custState, String custCountry,
            String custMobile, String distance, String custEmail, String custGstNo, String originFromSpinner,
            String cgst, String sgst, String igst, String consigneeCountryId, String consigneeStateId,
            String consigneeCityId, String commodityId, boolean isMobileBooking,
            boolean isPieceWtnDetailsPresent, String grandTotal, String discount, String custRefNumber,
            String fov, String fuelSurcharge, String oda, String otherCharges, String codCharges,
            String topayCharges, String pickupImage) {
        this.freightCharges = freightCharges;
        this.hostId = hostId;
        this.longitude = longitude;
        this.noOfPieces = noOfPieces;
        this.userName = userName;
        this.consigneePincode = consigneePincode;
        this.consigneeMobile = consigneeMobile;
        this.customerMobile = customerMobile;
        this.actualWeight = actualWeight;
        this.consignmentNo = consignmentNo;
        this.customerId = customerId;
        this.carrierId = carrierId;
        this.serviceId = serviceId;
        this.description = description;
        this.consigneeName = consigneeName;
        this.consigneeAddress = consigneeAddress;
        this.docTypeId = docTypeId;
        this.destinationId = destinationId;
        this.originId = originId;
        this.distribution = distribution;
        this.pickupNumber = pickupNumber;
        this.userId = userId;
        this.subTotal = subTotal;
        this.bookingDateTime = bookingDateTime;
        this.consigneeEmail = consigneeEmail;
        this.latitude = latitude;
        this.invoiceValue = invoiceValue;
        this.screenNo = screenNo;
        this.bookingStatusId = bookingStatusId;
        this.isBookingStock = isBookingStock;
        this.currentYear = currentYear;
        this.companyId = companyId;
        this.chargeableWeight = chargeableWeight;
        this.volumetricWeight = volumetricWeight;
        this.volumetricDenominator = volumetricDenominator;
        this.allottedOriginLocation = allottedOriginLocation;
        this.originLocationId = originLocationId;
        // Keeps the caller's list reference rather than a copy, so rows added to that list later
        // appear when this object is serialized.
        this.pieceDetails = pieceDetails;
        this.custName = custName;
        this.custAddress = custAddress;
        this.custCompanyName = custCompanyName;
        this.custCity = custCity;
        this.custPincode = custPincode;
        this.custState = custState;
        this.custCountry = custCountry;
        this.custMobile = custMobile;
        this.distance = distance;
        this.custEmail = custEmail;
        this.custGstNo = custGstNo;
        this.originFromSpinner = originFromSpinner;
        this.cgst = cgst;
        this.sgst = sgst;
        this.igst = igst;
        this.consigneeCountryId = consigneeCountryId;
        this.consigneeStateId = consigneeStateId;
        this.consigneeCityId = consigneeCityId;
        this.commodityId = commodityId;
        this.isMobileBooking = isMobileBooking;
        this.isPieceWtnDetailsPresent = isPieceWtnDetailsPresent;
        this.grandTotal = grandTotal;
        this.discount = discount;
        this.custRefNumber = custRefNumber;
        this.fov = fov;
        this.fuelSurcharge = fuelSurcharge;
        this.oda = oda;
        this.otherCharges = otherCharges;
        this.codCharges = codCharges;
        this.topayCharges = topayCharges;
        this.pickupImage = pickupImage;
    }

    /**
     * Returns the number given at construction; with no setter it cannot change afterwards.
     */
    public String getConsignmentNo() {
        return consignmentNo;
    }

    /**
     * Returns the year string exactly as passed in, unparsed; it is the only other field readable
     * from Java.
     */
    public String getCurrentYear() {
        return currentYear;
    }
}
