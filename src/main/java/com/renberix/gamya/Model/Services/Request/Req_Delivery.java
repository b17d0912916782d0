/*
 * Collects what is recorded when a consignment's delivery is updated, for Gson to send under the
 * key named on each field. It covers the receiver, payment instrument, amounts, reason, ID proof,
 * runsheet and manifest references, status, location and coordinates. The constructor sets forty
 * of the forty-one fields. moneyReceiptNo is filled only through its setter. Only the consignment
 * number and year can be read back.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Updates the delivery of one consignment; also stored as JSON for the offline sync.
public class Req_Delivery {
    /**
     * Key spellings here are not uniform, such as DEL_UPDAT_ID, Received_By, USER_ID and HostID.
     * Editing a SerializedName changes the JSON that is sent, so each must stay exactly as
     * written.
     */
    @SerializedName("DEL_UPDAT_ID")
    private String delUpdatId;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("CurrentYear")
    private String currentYear;
    @SerializedName("Date")
    private String date;
    /**
     * CustomerID and, below, CompanyID end in an upper-case D, unlike the CustomerId and CompanyId
     * keys used by the other requests.
     */
    @SerializedName("CustomerID")
    private String customerId;
    @SerializedName("Received_By")
    private String receivedBy;
    @SerializedName("MOC_ID")
    private String mocId;
    /**
     * The DD or cheque number, date, bank code and favour fields are plain strings. Nothing here
     * requires them to be filled for any payment mode.
     */
    @SerializedName("DDOrCheckNo")
    private String ddOrCheckNo;
    @SerializedName("DDDate")
    private String ddDate;
    @SerializedName("BankCd")
    private String bankCd;
    @SerializedName("DDFavour")
    private String ddFavour;
    /**
     * Charge and amount values stay strings. No sum or cross-check against other fields is done
     * here.
     */
    @SerializedName("ToPayCharges")
    private String toPayCharges;
    @SerializedName("CODAmount")
    private String codAmount;
    @SerializedName("FWDFOCNumber")
    private String fwdFocNumber;
    @SerializedName("STDCode")
    private String stdCode;
    @SerializedName("UserCode")
    private String userCode;
    @SerializedName("UserMobileNo")
    private String userMobileNo;
    @SerializedName("Remarks2")
    private String remarks2;
    @SerializedName("DeliveryDate")
    private String deliveryDate;
    @SerializedName("CompanyID")
    private String companyId;
    @SerializedName("CurrentLocID")
    private String currentLocId;
    @SerializedName("ReasonID")
    private String reasonId;
    @SerializedName("UndelMsgSlipno")
    private String undelMsgSlipno;
    @SerializedName("IDProof")
    private String idProof;
    @SerializedName("RelationId")
    private String relationId;
    @SerializedName("ScreenNo")
    private String screenNo;
    /**
     * Kept as a single string; any year and number parts it combines are joined by the caller.
     */
    @SerializedName("Runsheetyearid_No")
    private String runsheetyearidNo;
    @SerializedName("SheetTypeID")
    private String sheetTypeId;
    @SerializedName("USER_ID")
    private String userId;
    @SerializedName("ConsignmentStatus")
    private String consignmentStatus;
    @SerializedName("StatusDate")
    private String statusDate;
    @SerializedName("HostID")
    private String hostId;
    @SerializedName("PaymentFlag")
    private String paymentFlag;
    @SerializedName("STATUS_CD")
    private String statusCd;
    @SerializedName("ManifestNo")
    private String manifestNo;
    /**
     * A string, not a boolean, so the caller decides which text marks forwarding.
     */
    @SerializedName("IsForwardingToAgent")
    private String isForwardingToAgent;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("IDProofNo")
    private String idProofNo;
    @SerializedName("RunsheetRowId")
    private String runsheetRowId;
    /**
     * Not a constructor parameter, so it stays null until setMoneyReceiptNo is called. With Gson's
     * default settings a null field is left out of the JSON.
     */
    @SerializedName("MoneyReceiptNo")
    private String moneyReceiptNo;

    /**
     * Forty String parameters in field order, stopping before moneyReceiptNo. Any two swapped
     * arguments compile without error.
     */
    public Req_Delivery(String delUpdatId, String consignmentNo, String currentYear, String date,
            String customerId, String receivedBy, String mocId, String ddOrCheckNo, String ddDate,
            String bankCd, String ddFavour, String toPayCharges, String codAmount, String fwdFocNumber,
            String stdCode, String userCode, String userMobileNo, String remarks2, String deliveryDate,
            String companyId, String currentLocId, String reasonId, String undelMsgSlipno, String idProof,
            String relationId, String screenNo, String runsheetyearidNo, String sheetTypeId, String userId,
            String consignmentStatus, String statusDate, String hostId, String paymentFlag, String statusCd,
            String manifestNo, String isForwardingToAgent, String latitude, String longitude,
            String idProofNo, String runsheetRowId) {
        this.delUpdatId = delUpdatId;
        this.consignmentNo = consignmentNo;
        this.currentYear = currentYear;
        this.date = date;
        this.customerId = customerId;
        this.receivedBy = receivedBy;
        this.mocId = mocId;
        this.ddOrCheckNo = ddOrCheckNo;
        this.ddDate = ddDate;
        this.bankCd = bankCd;
        this.ddFavour = ddFavour;
        this.toPayCharges = toPayCharges;
        this.codAmount = codAmount;
        this.fwdFocNumber = fwdFocNumber;
        this.stdCode = stdCode;
        this.userCode = userCode;
        this.userMobileNo = userMobileNo;
        this.remarks2 = remarks2;
        this.deliveryDate = deliveryDate;
        this.companyId = companyId;
        this.currentLocId = currentLocId;
        this.reasonId = reasonId;
        this.undelMsgSlipno = undelMsgSlipno;
        this.idProof = idProof;
        this.relationId = relationId;
        this.screenNo = screenNo;
        this.runsheetyearidNo = runsheetyearidNo;
        this.sheetTypeId = sheetTypeId;
        this.userId = userId;
        this.consignmentStatus = consignmentStatus;
        this.statusDate = statusDate;
        this.hostId = hostId;
        this.paymentFlag = paymentFlag;
        this.statusCd = statusCd;
        this.manifestNo = manifestNo;
        this.isForwardingToAgent = isForwardingToAgent;
        this.latitude = latitude;
        this.longitude = longitude;
        this.idProofNo = idProofNo;
        this.runsheetRowId = runsheetRowId;
    }

    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    /**
     * Overwrites any earlier value and may be called at any time after construction.
     */
    public void setMoneyReceiptNo(String moneyReceiptNo) {
        this.moneyReceiptNo = moneyReceiptNo;
    }
}
