/*
 * Gson data class for one pending delivery with value-based identity: all 21 mapped fields take
 * part in equals and hashCode through one shared array, and toString gives the Gson JSON of the
 * object. Because equality covers every field, two rows for the same consignment are unequal if
 * any single field differs, such as the manifest number. No error flag is mapped in this class.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

// One pending delivery (runsheet consignment): server row, DB row and intent JSON.
public class Res_DispRunsheet_List {
    @SerializedName("RowId")
    private String rowId;
    @SerializedName("RunsheetId")
    private String runsheetId;
    @SerializedName("RunsheetYear")
    private String runsheetYear;
    @SerializedName("RunsheetDate")
    private String runsheetDate;
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("ConYear")
    private String conYear;
    @SerializedName("DateofBooking")
    private String dateofBooking;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ConsigneeName")
    private String consigneeName;
    @SerializedName("ConsigneeAddress")
    private String consigneeAddress;
    @SerializedName("ConsigneePhoneNumber")
    private String consigneePhoneNumber;
    /**
     * Piece count kept as text, like every other field here.
     */
    @SerializedName("PCount")
    private String pCount;
    @SerializedName("DestinationLocation")
    private String destinationLocation;
    /**
     * This flag and the COD, to-pay and OTP flags below are strings, so their true/false form is
     * whatever text the server sends.
     */
    @SerializedName("IsIdProofManditory")
    private String isIdProofManditory;
    @SerializedName("IsCOD")
    private String isCOD;
    @SerializedName("IsToPay")
    private String isToPay;
    /**
     * The COD amount, separate from the IsCOD flag above.
     */
    @SerializedName("COD")
    private String cod;
    @SerializedName("ToPayCharges")
    private String toPayCharges;
    @SerializedName("SmsOtpForRunsheet")
    private String smsOtpForRunsheet;
    @SerializedName("IsForwardingToAgent")
    private String isForwardingToAgent;
    @SerializedName("ManifestNumber")
    private String manifestNumber;

    public String getRowId() {
        return rowId;
    }

    public String getRunsheetId() {
        return runsheetId;
    }

    public String getRunsheetYear() {
        return runsheetYear;
    }

    public String getRunsheetDate() {
        return runsheetDate;
    }

    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getConYear() {
        return conYear;
    }

    public String getDateofBooking() {
        return dateofBooking;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneePhoneNumber() {
        return consigneePhoneNumber;
    }

    public String getPCount() {
        return pCount;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public String getIsIdProofManditory() {
        return isIdProofManditory;
    }

    public String getIsCOD() {
        return isCOD;
    }

    public String getIsToPay() {
        return isToPay;
    }

    public String getCOD() {
        return cod;
    }

    public String getToPayCharges() {
        return toPayCharges;
    }

    public String getSmsOtpForRunsheet() {
        return smsOtpForRunsheet;
    }

    public String getIsForwardingToAgent() {
        return isForwardingToAgent;
    }

    public String getManifestNumber() {
        return manifestNumber;
    }

    /**
     * Single source of the field order used by both equals and hashCode; a field added to the
     * class but not listed here is ignored by both, and sharing one array keeps the two
     * consistent.
     */
    private Object[] values() {
        return new Object[]{rowId, runsheetId, runsheetYear, runsheetDate, consignmentNo, conYear,
                dateofBooking, customerId, consigneeName, consigneeAddress, consigneePhoneNumber, pCount,
                destinationLocation, isIdProofManditory, isCOD, isToPay, cod, toPayCharges, smsOtpForRunsheet,
                isForwardingToAgent, manifestNumber};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element with null-safe equality, so two rows with null
        // in the same positions are equal; an instance of a subclass also passes the instanceof
        // test.
        return o instanceof Res_DispRunsheet_List && Arrays.equals(values(), ((Res_DispRunsheet_List) o).values());
    }

    @Override
    public int hashCode() {
        // Hashes the same array, so equal rows always give equal hash codes, as HashSet and
        // HashMap lookups require.
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Serializes with the SerializedName keys; by Gson's default, null fields are left out of
        // the output, and a new Gson is built on each call.
        return new Gson().toJson(this);
    }
}
