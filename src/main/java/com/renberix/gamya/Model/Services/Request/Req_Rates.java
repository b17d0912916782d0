/*
 * Gathers everything the rate lookup needs: weight, pieces, invoice value, distance, origin and
 * destination, carrier, service, document type and customer, plus a per-piece list. Gson writes
 * the scalar fields as JSON strings, so numbers such as weight or distance arrive quoted, for
 * example "2.5" rather than 2.5. The list becomes a JSON array of ObjMultiplePiecesInput objects.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Asks for the freight rates and charges of a consignment.
public class Req_Rates {
    @SerializedName("ActualWeight")
    private String actualWeight;
    @SerializedName("CarrierId")
    private String carrierId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("DocTypeId")
    private String docTypeId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("RequestDate")
    private String requestDate;
    @SerializedName("DestinationCountryId")
    private String destinationCountryId;
    @SerializedName("DestinationId")
    private String destinationId;
    @SerializedName("Distance")
    private String distance;
    @SerializedName("InvoiceValue")
    private String invoiceValue;
    @SerializedName("NoOfPieces")
    private String noOfPieces;
    @SerializedName("OriginCountryId")
    private String originCountryId;
    @SerializedName("OriginId")
    private String originId;
    @SerializedName("ServiceId")
    private String serviceId;
    @SerializedName("HostId")
    private String hostId;
    /**
     * The list is stored by reference, not copied, so changes the caller makes to it before
     * serialization show up in the body; a null list stays null.
     */
    @SerializedName("MultiplePieces")
    private List<ObjMultiplePiecesInput> multiplePieces;

    /**
     * Takes sixteen positional arguments, fifteen of them Strings, so a swapped pair such as the
     * origin and destination ids compiles without complaint.
     */
    public Req_Rates(String actualWeight, String carrierId, String companyId, String docTypeId,
            String customerId, String requestDate, String destinationCountryId, String destinationId,
            String distance, String invoiceValue, String noOfPieces, String originCountryId, String originId,
            String serviceId, String hostId, List<ObjMultiplePiecesInput> multiplePieces) {
        this.actualWeight = actualWeight;
        this.carrierId = carrierId;
        this.companyId = companyId;
        this.docTypeId = docTypeId;
        this.customerId = customerId;
        this.requestDate = requestDate;
        this.destinationCountryId = destinationCountryId;
        this.destinationId = destinationId;
        this.distance = distance;
        this.invoiceValue = invoiceValue;
        this.noOfPieces = noOfPieces;
        this.originCountryId = originCountryId;
        this.originId = originId;
        this.serviceId = serviceId;
        this.hostId = hostId;
        this.multiplePieces = multiplePieces;
    }
}
